/*
 * Called by UploadStatusTool, through SWToast's handler, only when the upload rating changes.
 */
package com.base.live.data;

public interface UploadStatusListener {
	public void statusChange(UploadStatus status);
}
