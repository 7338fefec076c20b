/*
 * Opens and configures an android.hardware.Camera for a requested size and reports the outcome to
 * a CameraListener. initCamera chooses the focus mode, preview format and a supported preview
 * size, then posts videoSize and imageFormat, or openCameraFail, to the main looper. Preview
 * starts only once a SurfaceTexture is attached through setPreViewTexture, and the stored texture
 * is reattached when cameras are switched through release and start. With outPutData set, frames
 * arrive in one reused callback buffer and go to the listener.
 */
package net.dortatra.sz.encoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

@SuppressLint("NewApi")
public class CameraWrapper implements Camera.PreviewCallback
{
	private static final String TAG = "CameraWrapper";
	private Camera       			mCamera        = null;
	/**
	 * Used directly as the Camera.open index; set in the constructor and changed only by
	 * closeAndOpenCamera.
	 */
	private int          			mCameraId      = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private CameraListener 			mCameraListener = null;
	/**
	 * Start as the requested size and are replaced by the chosen preview size in initCamera;
	 * getWidth and getHeight swap them in portrait.
	 */
	private int 					mWidth;
	private int 					mHeight;
	private int 					mFrameRate;
	private boolean 				mPortrait = false;
	private byte[] 					mBuffer;
	private SurfaceTexture          mSurfaceTexture = null;
	private Context 				mContext = null;
	private final boolean 			mOutPutData;
	private Handler					mHandler = null;
	
	public CameraWrapper(Context context,  CameraListener cameraListener, boolean outPutData, boolean cameraFront, boolean portrait, int width, int height, int frameRate)
	{
		// Listener callbacks from initCamera are posted through this handler, so they run on the
		// main thread.
		mHandler = new Handler(Looper.getMainLooper());
		
		mContext = context;
		mCameraListener = cameraListener;
		mOutPutData = outPutData;
		mPortrait = portrait;
		// With a single camera the back facing is used whatever cameraFront asks.
		if(Camera.getNumberOfCameras() == 1)
		{
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		else if(cameraFront)
		{
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		else
		{
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		mWidth  = width;
		mHeight = height;
		mFrameRate = frameRate;
	}
	
	public boolean isPortrait()
	{
		return mPortrait;
	}
	
	public int getWidth()
	{
		// Example: a 1280x720 preview in portrait reports width 720 and height 1280.
		return mPortrait ? mHeight : mWidth;
	}
	
	public int getHeight()
	{
		return mPortrait ? mWidth : mHeight;
	}
	
	public void setPreViewTexture(SurfaceTexture surfaceTexture) {
		// The texture is kept even when no camera is open, so start can attach it after a switch;
		// any failure here is logged and swallowed.
		mSurfaceTexture = surfaceTexture;
		try {
			if (mCamera != null) {
				if (null != mSurfaceTexture) {
					Log.i("CameraWrapper", "setPreviewTexture start");
					mCamera.setPreviewTexture(mSurfaceTexture);
					if (mCamera != null) {
						mCamera.startPreview();
					}
					Log.i("CameraWrapper", "setPreviewTexture end");
				} else {
					Log.w(TAG, "setPreviewTexture, null == mSurfaceTexture");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "camera setPreviewTexture error");
			e.printStackTrace();
		}
	}
	
	public void init()
	{
		initCamera();
	}
	
	private void start()
	{
		// Reopening reruns size selection, starting from the last chosen size, and posts videoSize
		// and imageFormat again.
		if(mCamera == null)
		{
			initCamera();
		}
		if( null != mSurfaceTexture)
		{
			setPreViewTexture(mSurfaceTexture);
		}
	}

	public void release()
	{
		// Failures are printed and swallowed; once mCamera is null a repeat call does nothing.
		if (mCamera != null) {
			try {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean switchFlash() {
		boolean isFlashOn = false;
		// Only the back camera is touched; otherwise false is returned. The result reads the local
		// params, so it reports the mode just requested rather than querying the camera again.
		if (mCamera != null && mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			Parameters params = mCamera.getParameters();
			if (Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			mCamera.setParameters(params);
			isFlashOn = Parameters.FLASH_MODE_TORCH
					.equals(params.getFlashMode());
		}

		return isFlashOn;
	}
	
	public boolean setFlash(boolean on) {
		boolean isFlashOn = false;
		if (mCamera != null && mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			Parameters params = mCamera.getParameters();
			if (on) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			mCamera.setParameters(params);
			isFlashOn = Parameters.FLASH_MODE_TORCH
					.equals(params.getFlashMode());
		}

		return isFlashOn;
	}

	public boolean isFlashOn() {
		boolean isFlashOn = false;
		if (mCamera != null && mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			Parameters params = mCamera.getParameters();
			isFlashOn = Parameters.FLASH_MODE_TORCH
					.equals(params.getFlashMode());
		}

		return isFlashOn;
	}

	public void setZoom(int val) {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			if (params.isZoomSupported()) {
				// Values outside 0..getMaxZoom, or any value on a camera without zoom, are
				// ignored; a rejected setParameters is printed and swallowed.
				if ((val >= 0) && (val <= params.getMaxZoom())) {
					params.setZoom(val);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public boolean isZoomSupported() {
		boolean isSupport = false;
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			isSupport = params.isZoomSupported();
		}

		return isSupport;
	}

	/**
	 * Both zoom getters return -1 when no camera is open or zoom is unsupported.
	 */
	public int getMaxZoom() {
		return isZoomSupported() ? mCamera.getParameters().getMaxZoom() : -1;
	}

	public int getZoom() {
		return isZoomSupported() ? mCamera.getParameters().getZoom() : -1;
	}
	
	public boolean setMicMute(boolean isMute) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		am.setMicrophoneMute(isMute);
		// Also switches the audio mode to in-call, here and in isMicMute.
		am.setMode(AudioManager.MODE_IN_CALL);

		return am.isMicrophoneMute();
	}
	
	public boolean isMicMute() {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_IN_CALL);
		return am.isMicrophoneMute();
	}
	
	public boolean isCameraFront()
	{
		return mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public boolean setCamera(boolean front) {
		boolean isFront = front;
		// The result is the facing open afterwards: on a single-camera device closeAndOpenCamera
		// does nothing, so setCamera(true) there returns false.
		if (front != (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
			closeAndOpenCamera(front);
			isFront = (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
		}

		return isFront;
	}
	
	public void switchCamera() {
		closeAndOpenCamera(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public boolean isCameraSwitchSupport() {
		return Camera.getNumberOfCameras() > 1;
	}
	
	private void closeAndOpenCamera(boolean openFront) {
		if (Camera.getNumberOfCameras() > 1) {
			if (openFront) {
				// isFlashOn only sees the torch on the back camera, so the torch is turned off
				// before leaving it.
				if (isFlashOn()) {
					setFlash(false);
				}
				mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			} else {
				mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			}

			// Reopens with the new id and reattaches the stored texture; an open failure is posted
			// as openCameraFail.
			release();
			start();
		}
	}
	
	private void initCamera() {
		try {
			// Does nothing while a camera is open, so init and start can both call it.
			if (mCamera == null) {
				mCamera = Camera.open(mCameraId);
				Camera.Parameters params = mCamera.getParameters();

				// 设置camera的预览格式（回调给上层的格式编号）
				int format = 26;
				List<String> focusModes = params.getSupportedFocusModes();
				if (focusModes != null) { 
					// 连续自动聚焦模式一般用于录制视频  
					if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))  
					{   
						params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);  
					}  
				}
				
				// format stays 26 except for a YV12 pick (25) or when data is not output (28).
				// With output on and API 18 or newer, NV21 is preferred, YV12 is the fallback, and
				// NV21 is set even if neither is listed; older APIs skip the query.
				if (mOutPutData)
				{
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 )
					{
						List<Integer> formats = params.getSupportedPreviewFormats();
						if( formats==null || 0==formats.size() )
						{
							// 如果查询不到支持的格式，就用比较保险的NV21
							params.setPreviewFormat(ImageFormat.NV21);
						}
						else
						{
							int i = 0;
							for(i = 0; i < formats.size(); i++)
							{
							    if(  ImageFormat.NV21  == formats.get(i) )
							    {
							    	params.setPreviewFormat(ImageFormat.NV21);
									format = 26;
							    	break;
							    }
							}
							
							if( i >= formats.size() )
							{
								for(i = 0; i < formats.size(); i++)
								{
								    if(  ImageFormat.YV12  == formats.get(i) )
								    {
								    	params.setPreviewFormat(ImageFormat.YV12);
										format = 25;
								    	break;
								    }
								}
								
								// 两者都不支持时仍设置为NV21
								if( i >= formats.size() )
								{
									params.setPreviewFormat(ImageFormat.NV21);
								}
							}
						}
					}
					else
					{
						params.setPreviewFormat(ImageFormat.NV21);
					}
				}
				else
				{
					// 只显示就不用管格式，用NV21
					format = 28;
					params.setPreviewFormat(ImageFormat.NV21);
				}
				
	            Log.i("CameraWrapper","setPreviewFormat = "+params.getPreviewFormat() + ", SDK_INT = "+android.os.Build.VERSION.SDK_INT+", " + (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2));
	            
				List<Size> sizes = params.getSupportedPreviewSizes();
				if (sizes != null && sizes.size() > 0) {
					// 根据参数找最接近的的分辨率
					int width  = 0;
					int height = 0;
					int i = 0;
					// First pass wants an exact match of the requested size; width stays 0 if none
					// is found.
					for(i = 0; i < sizes.size(); i++)
					{
						Size size = sizes.get(i);
						if (size.width == mWidth && size.height == mHeight) {
							width  = size.width;
							height = size.height;
							break;
						}
					}
					
					// 没有找到就找最接近 16:9 的标准比例
					if( i >= sizes.size() )
					{
						for(i = 0; i < sizes.size(); i++)
						{
							Size size = sizes.get(i);
							// Integer 16:9 test: 1280x720 passes since 1280*9/16 is 720, 640x480
							// fails. The passing width nearest the request wins and ties keep the
							// earlier size; for a 1000x600 request with 1280x720 and 960x540
							// offered, 960x540 wins (40 versus 280).
							if (size.height == (size.width*9/16)) {
								if( 0 == width )
								{
									width  = size.width;
									height = size.height;
								}
								else
								{
									if( Math.abs(size.width-mWidth) < Math.abs(width-mWidth) )
									{
										width  = size.width;
										height = size.height;
									}
								}
							}
						}
					}
					
					// 既不是参数想要的也没有标准比例的，就用第一个
					if( 0 == width )
					{
						mWidth  = sizes.get(0).width;
						mHeight = sizes.get(0).height;
					}
					else
					{
						mWidth  = width;
						mHeight = height;
					}
					Log.i("xxx", "setPreviewSize, "+mWidth+", "+mHeight);
					
					// The chosen size now feeds getWidth, getHeight, videoSize and the buffer;
					// with no sizes listed the requested size is kept and no preview size is set.
					params.setPreviewSize(mWidth, mHeight);
				}
				
	            if(mOutPutData && mPortrait) {
	            	mCamera.setDisplayOrientation(90);  // 竖屏
				}

				mCamera.setParameters(params);
				if (mCameraListener != null) {

					final int imageFormat = format;
					// In portrait the size is reported as height by width, matching getWidth and
					// getHeight.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mPortrait) {
								mCameraListener.videoSize(mHeight, mWidth);
							} else {
								mCameraListener.videoSize(mWidth, mHeight);
							}
							
							mCameraListener.imageFormat(imageFormat);

						}
					});
				}
				

				if (mOutPutData) {
					mBuffer = null;

					// Sized as a 4:2:0 frame, width*height*3/2; 1280x720 needs 1382400 bytes.
					mBuffer = new byte[mWidth * mHeight * 3 / 2];
					
					mCamera.addCallbackBuffer(mBuffer);
					mCamera.setPreviewCallbackWithBuffer(this);
				}
			}
		} catch (Exception e) {
			// Any failure while opening or configuring releases the camera, so a later init opens
			// it again, and is reported as openCameraFail on the main looper.
			release();
			if (mCameraListener != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCameraListener.openCameraFail();
					}

				});
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if(mOutPutData)
		{
			if (mCameraListener != null) {
				mCameraListener.onPreviewFrame(data);
			}
			// data is the single buffer, queued again right after the listener returns, so the
			// listener must copy anything it keeps.
			mCamera.addCallbackBuffer(mBuffer);
		}
	}

}
