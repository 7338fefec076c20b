/*
 * Callback that AppDownloadManager invokes from its main-thread progress poll.
 */
package com.telnozo.starfactory.v1.callback;

public interface IDownloadProcessListener {
    public void onProgress(String filePath, long toalSize, int currentSize, String rate);
}
