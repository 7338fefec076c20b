/*
 * Rates the stream upload as OK, average or terrible by sampling the encoder's total and sent byte
 * counters once a second on a thread the constructor starts. It compares the newest counters with
 * those about four seconds old, kept in a five-slot ring. The result goes into a volatile field
 * read by getStatus, and changes are posted to the listener. The thread stops when getTotalBytes
 * returns -1.
 */
package com.base.live.data;

import android.util.Log;

import com.base.util.SWToast;

import net.dortatra.sz.encoder.WlRecordBeauty;

public class UploadStatusTool {
	private static final String TAG = "UploadStatusTool";
	private UploadStatusListener mUploadStatusListener = null;
	private volatile UploadStatus mUploadStatus = UploadStatus.STATUS_UNKNOWN;
	private WlRecordBeauty mWlRecordBeauty = null;
	
	public UploadStatusTool(WlRecordBeauty tool, UploadStatusListener l){
		mWlRecordBeauty = tool;
		mUploadStatusListener = l;
		new Thread(new Runnable() {
			@Override
			public void run() {
				long[] totalSamples = new long[5];
				long[] sendSamples = new long[5];
				long lastUtc = System.currentTimeMillis();
				int index = 0;
				UploadStatus sta = mUploadStatus;
				for (int i = 0; i < 5; i++) {
					totalSamples[i] = 0;
					sendSamples[i] = 0;
				}
				while(-1l != mWlRecordBeauty.getTotalBytes()){
					long t = mWlRecordBeauty.getTotalBytes();
					if(t > 0){
						long s = mWlRecordBeauty.getSendBytes();
						// Rating starts 4 s after start; after a change, lastUtc is set 1 s back,
						// so the next check waits about 3 s. Otherwise the check runs on every
						// sample.
						if (System.currentTimeMillis() - lastUtc > 4000l) {
							// With five slots, (index+1)%5 holds the sample written four seconds
							// earlier, so td and sd are byte deltas over that window.
							long td = t - totalSamples[(index+1)%5];// index是下次要更改的位置，所以(index+1)%5其实是对应最前面的一个下标
							long sd = s - sendSamples[(index+1)%5];
							// Windows with 10000 or fewer new total bytes leave the rating
							// unchanged.
							if (td > 10000l) {
								UploadStatus status;
								// Integer thresholds: with td 100000, sd 95000 exceeds 90000 and
								// rates OK, sd 80000 rates average, and sd 60000 rates terrible.
								if(sd > 9*td/10){
									status = UploadStatus.STATUS_OK;
								}else if(sd > 7*td/10){
									status = UploadStatus.STATUS_ASTABLE;
								}else{
									status = UploadStatus.STATUS_TERRIBLE;
								}
								if(status != mUploadStatus){
									lastUtc = System.currentTimeMillis() - 1000;// 变化幅度太大，提前3秒再来判断一次
									Log.i(TAG, "upload, statusChange, from " + mUploadStatus + " to " + status);
									mUploadStatus = status;
									if (mUploadStatusListener != null) {
										SWToast.getToast().getHandler().post(new Runnable() {
											
											@Override
											public void run() {
												// Reads the field when the post runs, so the
												// listener gets the latest rating even if it changed
												// again in between.
												mUploadStatusListener.statusChange(mUploadStatus);
											}
										});
									}
								}else{
									mUploadStatus = status;
								}
							}
						}
						// Samples are stored only when total bytes are positive; zero totals are
						// neither rated nor recorded.
						totalSamples[index] = t;
						sendSamples[index] = s;
						index = (index + 1) % 5;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	public UploadStatus getStatus(){
		return mUploadStatus;
	}
}
