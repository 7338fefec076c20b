/*
 * Joins a MagicCameraView to a CameraWrapper and switches the view's beauty setting on at
 * construction. The wrapper reports to an inner listener, which passes each event on to the
 * caller's listener and, on videoSize, also initializes the view with the wrapper, the reported
 * size and the mirror flag. Beauty and camera parameter calls go straight to the view, and destroy
 * releases the view and then the camera.
 */
package net.dortatra.sz.encoder;

import android.util.Log;

import net.dortatra.sz.magic.widget.MagicCameraView;

public class CameraVideoBeauty {
	private MagicCameraView mMagicCameraView = null;
	private CameraWrapper mCameraWrapper = null;
	private CameraListener mCameraListenerOutSide = null;
	private boolean mMirror = false;
	/**
	 * Sits between the wrapper and the caller's listener; the three upload callbacks are dropped
	 * here, and the other four are forwarded only when a caller listener was given.
	 */
	private CameraListener mCameraListener = new CameraListener()
	{
		@Override
		public void videoSize(int width, int height) {
			
			if( null != mCameraListenerOutSide)
			{
				mCameraListenerOutSide.videoSize(width, height);
			}
			
			// Runs after the outer videoSize call, with the size the wrapper settled on, which in
			// portrait already has width and height swapped.
			mMagicCameraView.init(mCameraWrapper, width, height, mMirror);
		}
		
		@Override
		public void openCameraFail() {
			if( null != mCameraListenerOutSide)
			{
				mCameraListenerOutSide.openCameraFail();
			}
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

		@Override
		public void onPreviewFrame(byte[] data) {
			if( null != mCameraListenerOutSide)
			{
				mCameraListenerOutSide.onPreviewFrame(data);
			}
		}

		@Override
		public void imageFormat(int format) {
			if( null != mCameraListenerOutSide)
			{
				mCameraListenerOutSide.imageFormat(format);
			}
		}
	};
	
	public CameraVideoBeauty(MagicCameraView magicCameraView, CameraListener cameraListener, boolean cameraFront, boolean portrait, boolean mirror, int width, int height, int frameRate)
	{
		
		mCameraListenerOutSide = cameraListener;
		
		mMagicCameraView = magicCameraView;
		mMirror = mirror;
		
		mMagicCameraView.toggleBeauty(true);
		
		// outPutData is false, so the wrapper installs no callback buffer, never forwards preview
		// frames and reports format 28.
		mCameraWrapper = new CameraWrapper(magicCameraView.getContext(), mCameraListener, false, cameraFront, portrait, width, height, frameRate);
		mCameraWrapper.init();

		Log.i("xxx", "9, "+mCameraWrapper.getWidth() + ", "+mCameraWrapper.getHeight());
		
		mMagicCameraView.setCameraListener(mCameraListenerOutSide);
	}
	
	public void setCameraParam(boolean cameraFront, boolean portrait, boolean mirror)
	{
		mMagicCameraView.setCameraParam(cameraFront, portrait, mirror);
	}
	
	public void toggleBeauty(boolean enable)
	{
		mMagicCameraView.toggleBeauty(enable);
	}
	
	public boolean isBeautyEnable()
	{
		return mMagicCameraView.isBeautyEnable();
	}
	
	public int setBeauty(int beauty)
	{
		return mMagicCameraView.setBeauty(beauty);
	}
	
	public int getBeauty()
	{
		return mMagicCameraView.getBeauty();
	}
	
	public CameraWrapper getCameraWrapper()
	{
		return mCameraWrapper;
	}
	
	public void destroy()
	{
		mMagicCameraView.release();
		mCameraWrapper.release();
	}
}
