/*
 * Callbacks for camera setup results, preview frames and upload progress, fired by CameraWrapper
 * and relayed by CameraVideoBeauty.
 */
package net.dortatra.sz.encoder;

public interface CameraListener {
	public abstract void videoSize(int width, int height);
	public abstract void imageFormat(int format);
	public abstract void openCameraFail();
	
	public abstract void preUploadTimeOut();
	public abstract void preUploadPercent(int preLoad);
	public abstract void uploadError();
	
	public abstract void onPreviewFrame(byte[] data);
}
