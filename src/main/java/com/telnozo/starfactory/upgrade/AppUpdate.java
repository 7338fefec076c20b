/*
 * Downloads an installer through the system DownloadManager and later launches the package
 * installer on a saved file. downApk enqueues the request and records its id in the static downId;
 * setupApk is static and independent, taking the finished file.
 */
package com.telnozo.starfactory.upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 通过系统DownloadManager下载安装包到 <外部存储>/Download/<fileName>
 */
public class AppUpdate {

	/**
	 * Static so the id of the latest enqueued download outlives this instance; each downApk call
	 * overwrites it.
	 */
	public static long downId;
	private Activity mActivity;

	public AppUpdate(Activity activity) {
		mActivity = activity;
	}

	public void downApk(String url, String fileName, String notifTitle) throws UnsupportedEncodingException {
		DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setTitle(notifTitle);
		request.setMimeType("application/vnd.android.package-archive");
		// The notification stays visible while downloading and after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downId = dm.enqueue(request);
	}

	public static void setupApk(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			// file:// 的安装地址需放开此检查
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because context may be a non-Activity context, which can only start an activity
		// with this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
