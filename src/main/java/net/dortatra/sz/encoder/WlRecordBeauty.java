/*
 * Runs a beauty-filtered live push. CameraVideoBeauty drives the camera and filter on the given
 * MagicCameraView, while MediaAudio and a single MediaEncoder handle sound and the byte counters.
 * The encoder is built in the constructor but only gets its URL and starts together with audio in
 * setUploadUrl, so the byte counts only grow after that call. destroy stops the camera side first,
 * then audio, then the encoder.
 */
package net.dortatra.sz.encoder;

import net.dortatra.sz.magic.widget.MagicCameraView;

/**
 * 美颜推流：摄像头经CameraVideoBeauty和MagicCameraView（美颜滤镜与编码），声音经MediaAudio，由MediaEncoder推到rtmp地址
 */
public class WlRecordBeauty {
	private static final int VIDEO_FRAMERATE = 22;
	private CameraVideoBeauty mCameraVideoBeauty;
	private MediaAudio mMediaAudio = new MediaAudio();
	private MediaEncoder mMediaEncoder;
	private boolean mPortrait;
	private boolean mMirror;

	public WlRecordBeauty(MagicCameraView view, boolean cameraFront, boolean portrait, int width, int height, int bitRate) {
		mPortrait = portrait;
		// Mirroring starts on exactly when the front camera is used.
		mMirror = cameraFront;
		mCameraVideoBeauty = new CameraVideoBeauty(view, null, cameraFront, portrait, mMirror, width, height, VIDEO_FRAMERATE);
		mMediaEncoder = new MediaEncoder(null, mMediaAudio.getSampleRateInHz(), mMediaAudio.getChannelConfig(),
				mMediaAudio.is16bit(), width, height, width, height, VIDEO_FRAMERATE, bitRate, WlRecord.UPLOAD_BUFFER_SIZE,
				portrait, cameraFront, mMirror);
	}

	public void setUploadUrl(String url) {
		// The encoder is initialised with the URL before audio is given the encoder and started.
		mMediaEncoder.init(url, 28);
		mMediaAudio.setEncoder(mMediaEncoder);
		mMediaAudio.start();
	}

	/** 已产生的字节数，推流结束后为-1 */
	public long getTotalBytes() {
		return mMediaEncoder.getTotalBytes();
	}

	public long getSendBytes() {
		return mMediaEncoder.getSendBytes();
	}

	private CameraWrapper camera() {
		return mCameraVideoBeauty.getCameraWrapper();
	}

	public boolean isCameraFront() {
		return camera().isCameraFront();
	}

	public void switchCamera() {
		camera().switchCamera();
		// After a switch, mirroring follows the facing again, on for front and off for back,
		// whatever switchMirror had set before.
		setMirror(isCameraFront());
	}

	public boolean isMirror() {
		return mMirror;
	}

	public void switchMirror() {
		setMirror(!mMirror);
	}

	private void setMirror(boolean mirror) {
		mMirror = mirror;
		// Facing, orientation and mirror always go to the camera side together, so one changed
		// value never leaves the others stale.
		mCameraVideoBeauty.setCameraParam(isCameraFront(), mPortrait, mMirror);
	}

	public void toggleBeauty(boolean enable) {
		mCameraVideoBeauty.toggleBeauty(enable);
	}

	public boolean isBeautyEnable() {
		return mCameraVideoBeauty.isBeautyEnable();
	}

	public int setBeauty(int level) {
		return mCameraVideoBeauty.setBeauty(level);
	}

	public int getBeauty() {
		return mCameraVideoBeauty.getBeauty();
	}

	public boolean setMicMute(boolean mute) {
		return camera().setMicMute(mute);
	}

	public boolean isMicMute() {
		return camera().isMicMute();
	}

	public boolean switchFlash() {
		return camera().switchFlash();
	}

	public boolean isFlashOn() {
		return camera().isFlashOn();
	}

	public void destroy() {
		mCameraVideoBeauty.destroy();
		mMediaAudio.stop();
		mMediaAudio.release();
		mMediaEncoder.stopEncode();
		mMediaEncoder.release();
	}
}
