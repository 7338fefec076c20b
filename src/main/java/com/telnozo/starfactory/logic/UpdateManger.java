/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK through the
 * system DownloadManager and installs it when the download finishes. startCheckUpdate first
 * refreshes the locally saved gift list, then fetches version info; checkVersion compares it with
 * the running version and shows the dialog. Confirming starts the download, opens a progress
 * dialog and starts a Timer that calls queryDownloadStatus every 500 ms, which updates the
 * progress and, on success, installs the file and stops the timer. apkName and timer are shared
 * between the confirm handler and the polling, so the install path is built from the same name the
 * download was started with.
 */
package com.telnozo.starfactory.logic;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.upgrade.AppUpdate;
import com.telnozo.starfactory.upgrade.UpgradeUtils;
import com.telnozo.starfactory.upgrade.VersionBean;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.utils.DialogUtils;
import com.telnozo.starfactory.v1.dialog.TipDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新管理类
 */
public class UpdateManger {

	private static final String TAG = UpdateManger.class.getSimpleName();
	public Activity mContext;
	/**
	 * When true, the user also gets a toast when no newer version exists or the check fails; it is
	 * set again on each startCheckUpdate call.
	 */
	private boolean needNotice;
	/**
	 * Set when the user confirms an update and read again on success to locate the downloaded
	 * file.
	 */
	private String apkName = "";

	public UpdateManger(Activity context) {
		mContext = context;
	}

	/**
	 * 开始检查版本更新
	 * 
	 * @param needNotice
	 *            是否需要通知用户当前没有最新版本
	 */
	public void startCheckUpdate(boolean needNotice) {
		this.needNotice = needNotice;
		// Without a network nothing happens at all, not even the needNotice toasts.
		if (AppUtil.isNetworkAvaiable(mContext)) {
			// 更新直播间头像框列表
			loadGiftList();
			versionUpdateAsync();
		}
	}

	/**
	 * 解析版本号信息
	 * 
	 * @param bean
	 *            服务器返回的版本信息
	 */
	private void checkVersion(final VersionBean.Bean bean) {
		// The server version goes first and the running version second; when isNewer is false, the
		// only possible result is the optional no-new-version toast.
		if (AppUtil.isNewer(bean.verson,
				AppApplication.APP_VERSION_NAME)) {
			String cancelMsg = mContext.getString(R.string.st_cancel);
			// For a forced update the left button is labelled as exit instead of cancel, and
			// clicking it ends the process below.
			if (bean.force == 1) {// 强制更新时不能取消
				cancelMsg = mContext.getString(R.string.st_exit);
			}
			if (mContext != null && !mContext.isFinishing()) {
				DialogUtils.showUpdateDialog(
						mContext,
						mContext.getString(R.string.update_notice_title),
						bean.description, cancelMsg,
						mContext.getString(R.string.confirm),
						new TipDialog.OnDialogBtnClickListener() {

							public void onRightBtnClicked(
									TipDialog dialog) {

								AppUpdate appUpdate = new AppUpdate(mContext);
								try {
									// The file name is built from the app's version name, and the
									// same apkName is used again to find the file when the
									// download succeeds.
									apkName = "chuangxinggongchang_v"
											+ AppApplication.APP_VERSION_NAME + ".apk";
									File file = new File(Environment
											.getExternalStorageDirectory()
											.toString()
											+ "/Download/"
											+ apkName);
									// 如果你之前下载过apk,删除之前下载的apk
									if (file.exists()) {
										file.delete();
									}
									appUpdate.downApk(bean.downloadUrl, apkName,
											mContext.getString(R.string.st_hmm_text36_3));
									showDownloadProgress();
									// A timer from an earlier confirm is cancelled first, so only
									// one poller runs.
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									// Polls the download after 1 ms and then every 500 ms on the
									// Timer's own thread until cancelTimeTask stops it.
									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											queryDownloadStatus();
										}
									}, 1l, 500l);
								} catch (UnsupportedEncodingException e) {
									// downApk declares this checked exception; when it is thrown,
									// the progress dialog and timer below are skipped and only the
									// stack trace is printed.
									e.printStackTrace();
								}
							}

							public void onLeftBtnClicked(
									TipDialog dialog) {
								if (bean.force == 1) {
									// Only forced updates exit here; otherwise the left button
									// does nothing in this listener.
									System.exit(0);
								}
							}
						});
			}

		} else {
			if (needNotice) {
				Toast.makeText(mContext, mContext.getString(R.string.st_hmm_text36_5),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Re-queries the download status on every broadcast it receives, doing the same work as one
	 * timer tick.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};
	/**
	 * 下载对话框
	 */
	private ProgressDialog _pd;
	Timer timer;

	protected void showDownloadProgress() {
		_pd = new ProgressDialog(mContext);
		_pd.setMessage(mContext.getString(R.string.st_hmm_text36_2));
		_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A null format hides the current/max numbers and leaves the percentage; the default max
		// of 100 matches the percent computed in queryDownloadStatus.
		_pd.setProgressNumberFormat(null);
		_pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		_pd.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch closes the dialog, so the empty cancel
		// listener above is not reached this way.
		_pd.setCancelable(false);
		_pd.show();
	}

	/**
	 * Reads the row for AppUpdate.downId from DownloadManager and acts on its status; it is called
	 * from the timer thread and from the receiver.
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(AppUpdate.downId);
		DownloadManager downloadManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor c = downloadManager.query(query);
		// No row means the download id is unknown or has been removed, so polling stops.
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));

			switch (status) {
			// PAUSED and PENDING have no break, so they log and fall through to the RUNNING branch
			// and update the bar too.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				Log.v("down", "STATUS_RUNNING");
				long toalSize = c.getLong(c
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				long currentSize = c
						.getLong(c
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				// Multiplying by 100L first keeps small fractions from truncating to 0. For
				// example, 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25, and an
				// unknown total of -1 or 0 shows 0.
				int percent = toalSize > 0 ? (int) (100L * currentSize / toalSize) : 0;
				Log.d(TAG, "tp:"+percent);
				if (_pd != null) {
					_pd.setProgress(percent);
				}
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				if (_pd != null) {
					_pd.setProgress(100);
				}
				// Must match the path checked before the download, which is built from the same
				// apkName.
				String apkPath = Environment.getExternalStorageDirectory()
                        .toString() + "/Download/" + apkName;
				AppUpdate.setupApk(mContext, new File(apkPath));
				cancelTimeTask();
				// After the APK is handed to the installer, every tracked activity is closed.
				AppActivityManager.getInstance().popAllActivity();

				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("down", "STATUS_FAILED");
				cancelTimeTask();
				// The failed entry is removed from DownloadManager after the timer stops, and no
				// message is shown.
				downloadManager.remove(AppUpdate.downId);
				break;
			}
		} else {
			cancelTimeTask();
		}
		c.close();
	}

	public void cancelTimeTask() {
		if (timer != null) {
			// The timer reference is kept, and cancelling an already cancelled Timer is harmless.
			timer.cancel();
		}
	}

	private void versionUpdateAsync() {
		UpgradeUtils.getVersionBean(mContext,new VolleyRequest.IVolleyResListener<VersionBean>() {

			@Override
			public void onSuccess(VersionBean result) {
				// Only code 200 counts as a valid answer; a null result or any other code is
				// treated like a network error.
				if (result != null && result.code == 200) {
					checkVersion(result.data);
				} else {
					if (needNotice) {
						Toast.makeText(mContext,
								mContext.getString(R.string.st_network_error),
								Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onError() {
				if (needNotice) {
					Toast.makeText(mContext,
							mContext.getString(R.string.st_network_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Makes the same decision as versionUpdateAsync, but it fetches synchronously on a background
	 * thread and handles the result on the UI thread.
	 */
	class VersionUpdateAsync extends AsyncTask<Void, Void, VersionBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VersionBean doInBackground(Void... params) {
			return UpgradeUtils.getVersionBean();
		}

		@Override
		protected void onPostExecute(VersionBean result) {
			super.onPostExecute(result);
			if (result != null && result.code == 200) {
				checkVersion(result.data);
			} else {
				if (needNotice) {
					Toast.makeText(mContext,
							mContext.getString(R.string.st_network_error),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * 获取礼物图片、边框的列表，并保存到本地备用
	 */
	public void loadGiftList() {
		ShowDataUtilsVolley.getGoftListBySource(mContext,new VolleyRequest.IVolleyResListener() {
			@Override
			public void onSuccess(Object o) {
				// The listener is untyped, so the result is cast to String; failures and empty
				// bodies leave the saved gift params unchanged.
				String result = (String) o;
				if (!TextUtils.isEmpty(result)) {
					InitParam.getInstance().saveGiftParams(result);
				}
			}

			@Override
			public void onError() {
			}
		});
	}
}
