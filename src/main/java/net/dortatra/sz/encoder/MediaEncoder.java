/* Stand-in for the muxer and RTMP push of the stream (native on a device): it sends nothing. From init() to
   stopEncode() it counts the bytes that the stream makes at its bitrate and the share of them that the network
   carries (sendPercent, a network condition that tests may set; the start keeps 100). */
package net.dortatra.sz.encoder;

import android.util.Log;

public class MediaEncoder {

	public static volatile int sendPercent = 100;
	private final int mBitRate;
	private volatile boolean mInited, mStopped;
	private volatile long mTotalBytes, mSendBytes;

	public MediaEncoder(CameraListener listener, int sampleRate, int channelConfig, boolean is16bit, int width, int height,
			int outWidth, int outHeight, int frameRate, int bitRate, int bufferSize, boolean portrait, boolean cameraFront,
			boolean mirror) {
		mBitRate = bitRate;
	}

	public void init(String url, int imageFormat) {
		mInited = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!mStopped) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
					long bytes = mBitRate / 80;
					mTotalBytes += bytes;
					mSendBytes += bytes * sendPercent / 100;
					if (mTotalBytes % (bytes * 10) == 0) {
						Log.i("MediaEncoder", "bytes made " + mTotalBytes + ", sent " + mSendBytes);
					}
				}
			}
		}).start();
	}

	public boolean isInited() {
		return mInited;
	}

	/** -1 once the stream has ended. */
	public long getTotalBytes() {
		return mStopped ? -1 : mTotalBytes;
	}

	public long getSendBytes() {
		return mSendBytes;
	}

	public void setCameraMirror(boolean cameraFront, boolean mirror) {
	}

	public void stopEncode() {
		mStopped = true;
	}

	public void release() {
	}
}
