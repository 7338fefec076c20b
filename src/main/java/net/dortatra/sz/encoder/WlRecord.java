/*
 * Runs one capture session that sends camera video and microphone audio through a shared encoder
 * to an upload URL. MediaVideo reports the chosen image format through mWlListener and the frame
 * size through mVideoListener, and the first size report builds the encoder. setUploadUrl,
 * setImageFormat, the size report and start all call checkInit, so the three inputs it needs may
 * arrive in any order. checkInit then wires the encoder into video and audio and starts encoding.
 * A background thread polls the encoder's sent bytes and posts uploadEnough once on the main
 * thread.
 */
package net.dortatra.sz.encoder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

public class WlRecord {
	
	private static final String TAG = "WlRecord";
	public static final int UPLOAD_BUFFER_SIZE = 1 * 1024 * 1024;
	/**
	 * Seconds of upload counted by the poll threshold in videoSize.
	 */
	private int mUploadSencond = 5;
	private static final int VIDEO_FRAMERATE = 22;
	private static final int VIDEO_BITRATE_MIN = 200 * 1000;
	private static final int VIDEO_BITRATE_MAX = 2 * 1000 * 1000;
	private static final int BITRATE_MODE = 0;
	
	private static final int I_FRAME_INTERVAL = 1;
	
	private MediaEncoder mMediaEncoder = null;
	private MediaVideo mMediaVideo = null;
	private MediaAudio mMediaAudio = null;
	private VideoListener mVideoListenerOutSide = null;

	private boolean mVideoFmtSet = false;
	/**
	 * Kept when setImageFormat receives a value other than 25 or 26.
	 */
	private int mImageFormat = 26;
	private String mUrl = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mStartEncode = true;
	private boolean mCameraFront = false;
	private int mBitRate = 500 * 1000;
	
	private boolean mMirror = false;
	
	public interface WlListener{
		public void imageFormatDone(int format);
	}
	
	private WlListener mWlListener = new WlListener() {
		@Override
		public void imageFormatDone(int format) {
			setImageFormat(format);
		}
	};
	
	private VideoListener mVideoListener = new VideoListener() {
		@Override
		public void videoSize(int width, int height) {
			
			mWidth = width;
			mHeight = height;
			
			boolean first = mMediaEncoder == null;
			if(mMediaEncoder == null){
				// Audio settings come from MediaAudio, and the reported size is passed as both
				// input and output size. Facing and mirror are set here; later changes go through
				// setCameraMirror.
				mMediaEncoder = new MediaEncoder(null, 
			    		mMediaAudio.getSampleRateInHz(), 
			    		mMediaAudio.getChannelConfig(), 
			    		mMediaAudio.is16bit(),
						mWidth, 
						mHeight,
						mWidth,
						mHeight, 
						VIDEO_FRAMERATE, 
						mBitRate,
						UPLOAD_BUFFER_SIZE,
						mMediaVideo.isPortrait(),
						isCameraFront(),
						mMirror);
			}
			
			if(mVideoListenerOutSide != null){
				mVideoListenerOutSide.videoSize(width, height);
			}
			
			checkInit();
			
			// Only the first size report polls; a later one (after a camera switch) goes on with the
			// same encoder, whose sent bytes the first poll already watches.
			if(!first){
				return;
			}
			// Polls the encoder until enough data has been sent, then notifies once on the main thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Bytes of mUploadSencond seconds at mBitRate, plus ten percent. For 5 s at
					// 500000 bps: 5*500000/8 = 312500, then *11/10 = 343750. At the 2000000 cap
					// the product stays about 13.75 million, which fits an int.
					long dataLeast = mUploadSencond * mBitRate / 8 * 11 / 10;
					
					while(mMediaVideo != null){
						try {
							Thread.sleep(100);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(mMediaEncoder != null 
								&& mMediaEncoder.isInited()
								&& mMediaEncoder.getSendBytes() >= dataLeast){
							// The break means the listener hears at most once. The loop also ends
							// when destroy clears mMediaVideo.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if(mVideoListenerOutSide != null){
										mVideoListenerOutSide.uploadEnough();
									}
								}
							});
							break;
						}
					}
				}
			}).start();
		}
		
		@Override
		public void bufferChange(int percent) {
			if(mVideoListenerOutSide != null){
				mVideoListenerOutSide.bufferChange(percent);
			}
		}

		@Override
		public void uploadEnough() {
			if(mVideoListenerOutSide != null){
				mVideoListenerOutSide.uploadEnough();
			}
		}
	};
	
	public WlRecord(VideoListener l, 
			TextureView view, 
			boolean cameraFront, 
			boolean portrait, 
			int videoWidth,
			int videoHeight,
			int videoBitrate){
		
		mVideoListenerOutSide = l;
		mWidth = videoWidth;
		mHeight = videoHeight;
		mMediaAudio = new MediaAudio();
		mCameraFront = cameraFront;
		if(mCameraFront){
			mMirror = true;//  true on default if front
		}
		else{
			mMirror = false; // false on default if back
		}
		
		// Clamps the bitrate to the range 200000 to 2000000. For example, 100000 becomes 200000
		// and 3000000 becomes 2000000.
		if(videoBitrate < VIDEO_BITRATE_MIN){
			videoBitrate = VIDEO_BITRATE_MIN;
		}else if(videoBitrate > VIDEO_BITRATE_MAX){
			videoBitrate = VIDEO_BITRATE_MAX;
		}
		mBitRate = videoBitrate;
		
		mMediaVideo = new MediaVideo(mWlListener,
				mVideoListener,
				view, 
				mCameraFront, 
				portrait, 
				videoWidth, 
				videoHeight, 
				VIDEO_FRAMERATE, 
				I_FRAME_INTERVAL, 
				mBitRate,
				BITRATE_MODE);
	}
	
	private void setImageFormat(int format){
		// An unknown format is only logged. The flag is still set, so init can go ahead with the
		// earlier format.
		if(format == 25 || format == 26){
			mImageFormat = format;
		}else{
			Log.w(TAG, "setImageFormat, error, " + format);
		}
		
		mVideoFmtSet = true;
		checkInit();
	}
	
	public void setUploadUrl(String url){
		mUrl = url;
		if(!TextUtils.isEmpty(mUrl)){
			// The video side is told whether the URL begins with "rtmp".
			mMediaVideo.setUploadSync(mUrl.startsWith("rtmp"));
		}
		checkInit();
	}
	
	private void checkInit(){
		// Needs a URL, a format report and a nonzero width. Each caller retries here, so the call
		// that completes the set does the work.
		if(TextUtils.isEmpty(mUrl) || !mVideoFmtSet || mWidth == 0){
			Log.w(TAG, "Url == null, or videoFmt not set, or width = 0");
			return;
		}else{
			// The isInited guard makes init, the encoder wiring and the audio start happen once
			// per encoder.
			if(mMediaEncoder != null && !mMediaEncoder.isInited()){
				mMediaEncoder.init(mUrl, mImageFormat);
				
				mMediaVideo.setEncoder(mMediaEncoder);
				mMediaAudio.setEncoder(mMediaEncoder);
				mMediaAudio.start();
			}
			
			// mStartEncode starts out true, so encoding begins as soon as the checks pass, even
			// without start.
			if(mStartEncode){
				if(mMediaEncoder != null){
					mMediaVideo.startEncode();
				}
			}
		}
	}

	public void start(){
		mStartEncode = true;
		checkInit();
	}
	
	/**
	 * Video and audio are stopped before the encoder they feed. Clearing mMediaVideo also ends the
	 * poll thread's loop.
	 */
	public void destroy(){
		if(mMediaVideo != null){
			mMediaVideo.stopEncode();
			mMediaVideo.release();
			mMediaVideo = null;
		}
		
		if(mMediaAudio != null){
			mMediaAudio.stop();
			mMediaAudio.release();
			mMediaAudio = null;
		}
		
		if(mMediaEncoder != null){
			mMediaEncoder.stopEncode();
			mMediaEncoder.release();
		}
	}

	public boolean switchFlash() {
		return mMediaVideo.switchFlash();
	}

	public boolean setFlash(boolean on) {
		return mMediaVideo.setFlash(on);
	}

	public boolean isFlashOn() {
		return mMediaVideo.isFlashOn();
	}

	public void setZoom(int zoom) {
		mMediaVideo.setZoom(zoom);
	}
	
	public boolean isZoomSupported(){
		return mMediaVideo.isZoomSupported();
	}
	
	public int getMaxZoom(){
		return mMediaVideo.getMaxZoom();
	}
	
	public int getZoom(){
		return mMediaVideo.getZoom();
	}
	
	public boolean setMicMute(boolean mute) {
		return mMediaVideo.setMicMute(mute);
	}
	
	public void setBeauty(int progress) {
	}
	
	public int getBeauty() {
		return 50;
	}
	
	public boolean isMicMute(){
		return mMediaVideo.isMicMute();
	}
	
	public void toggleBeauty(boolean toggle){
		
	}
	
	public boolean isBeautyEnable(){
		return false;
	}

	public static boolean isUploadSpeedSupport() {
		return MediaVideo.isUploadSpeedSupport();
	}
	
	public long getSendRates(){
		return mMediaVideo.getSendRates();
	}

	public boolean isCameraFront() {
		return mMediaVideo.isCameraFront();
	}

	public boolean setCamera(boolean front){
		mMediaVideo.setCamera(front);
		// The mirror follows the requested facing, so any switchMirror choice is replaced.
		setMirror(front); // set mirror here if swtich camera
		return mMediaVideo.isCameraFront();
	}
	
	public void switchCamera() {
		mMediaVideo.switchCamera();		
		// After a switch, the mirror goes back to the default for the new camera: on for front,
		// off for back.
		if(isCameraFront()){
			setMirror(true); //  true on default if front
		}else{
			setMirror(false); // false on default if back
		}
	}
	
	public boolean isMirror(){
		return mMirror;
	}
	/**
	 * Before the encoder exists, this only flips the flag, and the encoder reads it when it is
	 * built in videoSize.
	 */
	public void switchMirror(){
		mMirror = !mMirror;
		if(mMediaEncoder != null){
			mMediaEncoder.setCameraMirror(isCameraFront(), mMirror);
		}
	}
	public void setMirror(boolean mirror){
		mMirror = mirror;
		if(mMediaEncoder != null){
			mMediaEncoder.setCameraMirror(isCameraFront(), mMirror);
		}
	}
}
