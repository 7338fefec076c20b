/*
 * Queues file downloads with the system DownloadManager and reports their progress by polling.
 * startDownload enqueues a request and records the destination file URI against the returned id in
 * an insertion-ordered map. After startQuert, a runnable on the main looper wakes every 2 seconds
 * and queries only the first entry in that map. It reports a percentage to the listener and drops
 * the entry once it finishes, fails or disappears, which lets the next entry be polled. stopQuert
 * ends the loop.
 */
package com.telnozo.starfactory.v1.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.v1.callback.IDownloadProcessListener;
import com.telnozo.starfactory.v1.common.log.StarLog;

import java.io.File;
import java.util.LinkedHashMap;

public class AppDownloadManager {

    /**
     * Bound to the main looper, so the poll and every listener callback run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DownloadManager downManager;
    private IDownloadProcessListener iDownloadProcessListener;

    private static AppDownloadManager instance;

    /**
     * Needs AppApplication to be initialised, because the system service is fetched through its
     * instance.
     */
    protected AppDownloadManager() {
        downManager = (DownloadManager) AppApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Lazy singleton; the instance is created on the first call.
     */
    public static AppDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        return instance;
    }

    //保存的下载链表
    private LinkedHashMap<String, Long> mDownloaderMap = new LinkedHashMap<>();

    /**
     * 开始下载
     *
     * @param title
     * @param desc
     * @param downloadUrl
     * @param localSavePath
     */
    public void startDownload(String title, String desc, String downloadUrl, String localSavePath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(desc);
        request.setDestinationUri(Uri.fromFile(new File(localSavePath)));
        // The media-scanner and notification settings apply only from Honeycomb onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        long downloadId;
        try {
            // If the service is null or enqueue throws, nothing is recorded, and the exception is
            // only printed.
            if (downManager != null) {
                downloadId = downManager.enqueue(request);
                // The key is the same string form of the file URI used in the request. Queuing the
                // same path again replaces the stored id but keeps the key's original place in the
                // order.
                mDownloaderMap.put(Uri.fromFile(new File(localSavePath)).toString(), downloadId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setiDownloadProcessListener(IDownloadProcessListener iDownloadProcessListener) {
        this.iDownloadProcessListener = iDownloadProcessListener;
    }

    /**
     * The first poll runs 2 seconds after this call, and each run then schedules the next one.
     */
    public void startQuert() {
        mHandler.postDelayed(queryProgressRunnable, 2000);
    }

    public void stopQuert() {
        // Removes every pending post of the poll runnable, which stops the loop.
        mHandler.removeCallbacks(queryProgressRunnable);
    }

    private Runnable queryProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // With no downloads, the loop still reschedules itself, so downloads queued later are
            // picked up without calling startQuert again.
            if (mDownloaderMap == null || mDownloaderMap.size() == 0) {
                mHandler.postDelayed(queryProgressRunnable, 2000);
            } else {
                DownloadManager.Query query = new DownloadManager.Query();
                // The first key in insertion order, so downloads are polled one at a time, oldest
                // first.
                String downUrl = mDownloaderMap.entrySet().iterator().next().getKey();
                long downId = mDownloaderMap.entrySet().iterator().next().getValue();
                query.setFilterById(downId);
                Cursor cursor = downManager.query(query);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    StarLog.d("queryProgressRunnable.filePath:" + filePath);
                    // PAUSED and PENDING have no break, so they fall through into the RUNNING
                    // branch and report progress the same way.
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Log.v("down", "STATUS_PAUSED");
                        case DownloadManager.STATUS_PENDING:
                            Log.v("down", "STATUS_PENDING");
                        case DownloadManager.STATUS_RUNNING:
                            Log.v("down", "STATUS_RUNNING");
                            int percent = 0;
                            long toalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            long currentSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            // Whole percent, e.g. 3 MB of 12 MB gives 25; 0 while the size is
                            // unknown (-1 or 0).
                            percent = toalSize > 0 ? (int) ((currentSize * 100) / toalSize) : 0;
                            StarLog.d("STATUS_RUNNING path:" + filePath);
                            StarLog.d("STATUS_RUNNINGtp:" + percent);
                            if (iDownloadProcessListener != null) {
                                // The percentage is passed as the string argument; both size
                                // arguments are fixed at 100.
                                iDownloadProcessListener.onProgress(filePath, 100, 100, String.valueOf(percent));
                            }
                            // When the percentage reaches 100, the entry is removed so the next
                            // download is polled on the following run.
                            if (percent == 100) {
                                if (mDownloaderMap.containsValue(downId)) {
                                    mDownloaderMap.remove(downUrl);
                                }
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (iDownloadProcessListener != null) {
                                iDownloadProcessListener.onProgress(filePath, 100, 100, "100");
                            }
                            if (mDownloaderMap.containsValue(downId)) {
                                mDownloaderMap.remove(downUrl);
                            }
                            break;
                        // A failed download leaves the map too, so the next one is polled.
                        case DownloadManager.STATUS_FAILED:
                            Log.v("down", "STATUS_FAILED");
                            mDownloaderMap.remove(downUrl);
                            break;
                    }
                } else {
                    // A download removed from the system's list leaves the map as well.
                    mDownloaderMap.remove(downUrl);
                }
                cursor.close();
                StarLog.d("queryProgressRunnable:[-------------------------------");
                mHandler.postDelayed(queryProgressRunnable, 2000);
            }
        }
    };
}
