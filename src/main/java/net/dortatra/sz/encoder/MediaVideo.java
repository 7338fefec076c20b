/* Stand-in for the camera capture and video encoding of WlRecord (MediaCodec on a device): the camera is a
   CameraWrapper showing on the TextureView; while encoding, each frame goes through a DataCircle and the encoder
   takes the oldest one; the bytes are counted by the MediaEncoder stand-in. */
package net.dortatra.sz.encoder;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * The camera wrapper reports sizes, the image format and preview frames here through
 * CameraListener. Video size and buffer fill go on to the VideoListener, and the image format goes
 * to the WlListener.
 */
public class MediaVideo implements CameraListener {

	private final WlRecord.WlListener mWlListener;
	private final VideoListener mVideoListener;
	private final CameraWrapper mCamera;
	/**
	 * Buffers the preview frames while encoding is on. stopEncode empties it.
	 */
	private final DataCircle mCircle = new DataCircle(10, 0);
	private MediaEncoder mEncoder;
	private boolean mEncoding;

	public MediaVideo(WlRecord.WlListener wlListener, VideoListener videoListener, TextureView view, boolean cameraFront,
			boolean portrait, int width, int height, int frameRate, int iFrameInterval, int bitRate, int bitrateMode) {
		mWlListener = wlListener;
		mVideoListener = videoListener;
		// The camera is created and initialised at once, but its preview only gets a surface when
		// the TextureView's surface becomes available.
		mCamera = new CameraWrapper(view.getContext(), this, true, cameraFront, portrait, width, height, frameRate);
		mCamera.init();
		view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				mCamera.setPreViewTexture(surface);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Returning true lets the TextureView release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
	}

	@Override
	public void videoSize(int width, int height) {
		mVideoListener.videoSize(width, height);
	}

	@Override
	public void imageFormat(int format) {
		mWlListener.imageFormatDone(format);
	}

	@Override
	public void onPreviewFrame(byte[] data) {
		// Frames that arrive before startEncode or after stopEncode are dropped without touching
		// the circle.
		if (mEncoding) {
			mCircle.cacheData(data);
			// The oldest readable frame, if there is one, is taken and flagged as not valid. Then
			// the circle's fill percent goes to the VideoListener.
			DataItem frame = mCircle.getReadData();
			if (frame != null) {
				frame.valid = false;
			}
			mVideoListener.bufferChange(mCircle.getPercent());
		}
	}

	@Override
	public void openCameraFail() {
	}

	@Override
	public void preUploadTimeOut() {
	}

	@Override
	public void preUploadPercent(int preLoad) {
	}

	@Override
	public void uploadError() {
	}

	public boolean isPortrait() {
		return mCamera.isPortrait();
	}

	public void setUploadSync(boolean sync) {
	}

	public void setEncoder(MediaEncoder encoder) {
		mEncoder = encoder;
	}

	public void startEncode() {
		mEncoding = true;
	}

	public void stopEncode() {
		mEncoding = false;
		// Clearing drops the buffered frames, so a later startEncode begins with an empty circle.
		mCircle.clearData();
	}

	public void release() {
		mCamera.release();
	}

	public boolean switchFlash() {
		return mCamera.switchFlash();
	}

	public boolean setFlash(boolean on) {
		return mCamera.setFlash(on);
	}

	public boolean isFlashOn() {
		return mCamera.isFlashOn();
	}

	public void setZoom(int zoom) {
		mCamera.setZoom(zoom);
	}

	public boolean isZoomSupported() {
		return mCamera.isZoomSupported();
	}

	public int getMaxZoom() {
		return mCamera.getMaxZoom();
	}

	public int getZoom() {
		return mCamera.getZoom();
	}

	public boolean setMicMute(boolean mute) {
		return mCamera.setMicMute(mute);
	}

	public boolean isMicMute() {
		return mCamera.isMicMute();
	}

	public static boolean isUploadSpeedSupport() {
		return true;
	}

	/** Bytes sent so far. */
	public long getSendRates() {
		// Zero until setEncoder has given an encoder. After that it is the encoder's count of
		// bytes sent.
		return mEncoder == null ? 0 : mEncoder.getSendBytes();
	}

	public boolean isCameraFront() {
		return mCamera.isCameraFront();
	}

	public boolean setCamera(boolean front) {
		return mCamera.setCamera(front);
	}

	public void switchCamera() {
		mCamera.switchCamera();
	}
}
