/*
 * Camera preview on a GL surface: camera frames arrive in an external OES texture, pass through a
 * camera input filter, and the filtered texture is handed to a TextureMovieEncoder.
 * onSurfaceCreated calls initTexture, which creates the texture, wraps it in a SurfaceTexture and
 * enables recording. init stores the camera size and keeps polling until that SurfaceTexture
 * exists, then gives it to the camera. Each new frame triggers requestRender, and onDrawFrame
 * latches the frame, drives the recording state, filters and encodes it. The beauty methods read
 * and change the encoder's filter, and release tears everything down.
 */
package net.dortatra.sz.magic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.util.AttributeSet;
import android.util.Log;

import com.base.util.SWToast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.dortatra.sz.encoder.CameraListener;
import net.dortatra.sz.encoder.CameraWrapper;
import net.dortatra.sz.magic.filter.advanced.MagicBeautyFilter;
import net.dortatra.sz.magic.filter.base.MagicCameraInputFilter;
import net.dortatra.sz.magic.filter.base.gpuimage.GPUImageFilter;
import net.dortatra.sz.magic.filter.helper.MagicFilterType;
import net.dortatra.sz.magic.helper.SavePictureTask;
import net.dortatra.sz.magic.utils.OpenGlUtils;
import net.dortatra.sz.magic.video.TextureMovieEncoder;
import net.dortatra.sz.magic.widget.base.MagicBaseView;

public class MagicCameraView extends MagicBaseView {
	public final static String TAG = "xxx";
	private SurfaceTexture surfaceTexture;

	private int mWidth = 0;
	private int mHeight = 0;
	private CameraWrapper mCameraWrapper = null;
	private boolean recordingEnabled = false;
	/**
	 * Cleared only by release; onDrawFrame and the posted preview runnable both check it so they
	 * stop touching the camera and texture afterwards.
	 */
	private boolean mRunning = true;
	/**
	 * Encoder state that onDrawFrame moves between OFF and ON, following recordingEnabled.
	 */
	private int recordingStatus = RECORDING_OFF;
	private final static int RECORDING_OFF = 0;
	private final static int RECORDING_ON = 1;
	private final static int RECORDING_RESUMED = 2;
	private TextureMovieEncoder videoEncoder = new TextureMovieEncoder();
	/**
	 * Makes initTexture create the filter and texture once, even if the surface is created again.
	 */
	private boolean mTextureInited = false;
	private boolean mMirror = false;

	public MagicCameraView(Context context) {
		this(context, null);
	}

	public MagicCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "1");
	}

	private boolean mFilterChanged = false;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "2");
		super.onSurfaceCreated(gl, config);
		initTexture();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		Log.i(TAG, "5, " + width + "," + height);
	}

	@SuppressLint("NewApi")
	@Override
	public void onDrawFrame(GL10 gl) {
		Log.i(TAG, "onDrawFrame, start");
		super.onDrawFrame(gl);
		// Runs once, on the first frame where both the camera size from init and the surface size
		// are known. For example, init with 1280x720 on a 1080x1920 surface sizes the display to
		// 1080x1920 and the camera framebuffer to 1280x720.
		if (!mFilterChanged  && mHeight > 0 && surfaceHeight > 0) {
			mFilterChanged = true;
			Log.i(TAG, "14, " + mWidth + ", " + mHeight + ", " + surfaceWidth + ", " + surfaceHeight);
			// 滤镜大小改变
			cameraInputFilter.onDisplaySizeChanged(surfaceWidth, surfaceHeight);
			cameraInputFilter.initCameraFrameBuffer(mWidth, mHeight);
		}
		try {
			if(!mRunning) {
				return;
			}

			if (null == surfaceTexture || null == mCameraWrapper) {
				return;
			}

			// Must run on the GL thread before the transform matrix is read, so both refer to the
			// newest camera frame.
			surfaceTexture.updateTexImage();
			// initTexture sets this once the texture exists, so recording starts on the first
			// frame drawn after that.
			if (recordingEnabled) {
				switch (recordingStatus) {
				case RECORDING_OFF:
					Log.i(TAG, "7, " + mWidth + ", " + mHeight);
					// Passes the current EGL context so the encoder can share this context's
					// textures.
					videoEncoder.startRecording(mWidth, mHeight,
							EGL14.eglGetCurrentContext(), mCameraWrapper.isCameraFront(),
							mCameraWrapper.isPortrait(), mMirror);
					recordingStatus = RECORDING_ON;
					break;
				case RECORDING_RESUMED:
					videoEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
					recordingStatus = RECORDING_ON;
					break;
				case RECORDING_ON:
					break;
				default:
					throw new RuntimeException("unknown status " + recordingStatus);
				}
			} else {
				switch (recordingStatus) {
				case RECORDING_ON:
				case RECORDING_RESUMED:
					videoEncoder.stopRecording();
					recordingStatus = RECORDING_OFF;
					break;
				case RECORDING_OFF:
					break;
				default:
					throw new RuntimeException("unknown status " + recordingStatus);
				}
			}

			// Matrix from the SurfaceTexture that maps texture coordinates for the latched frame.
			float[] mtx = new float[16];
			surfaceTexture.getTransformMatrix(mtx);
			cameraInputFilter.setTextureTransformMatrix(mtx);
			int id = textureId;

			// 这里就调用了我们摄像头每一帧数据的处理，其中会调用我们视频的编码器。
			id = cameraInputFilter.onDrawToTexture(id);
			// The encoder gets the filter's output texture, not the raw OES texture.
			videoEncoder.setTextureId(id);
			videoEncoder.frameAvailable(surfaceTexture);
		} catch (Exception e) {
			// A failing frame is only logged and skipped; the render loop keeps running.
			e.printStackTrace();
		}
	}

	/**
	 * Can fire on a thread other than the GL thread; requestRender only schedules onDrawFrame
	 * there.
	 */
	private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
		public void onFrameAvailable(SurfaceTexture surfaceTexture) {
			Log.i(TAG, "render");
			requestRender();// 手动调用绘制
		}
	};

	// 添加MagicCameraInputFilter作为默认滤镜
	private final MagicCameraInputFilter cameraInputFilter = new MagicCameraInputFilter();

	// 初始化纹理
	private void initTexture() {
		// 没有初始化滤镜并且不是录像的时候
		if (!mTextureInited && !recordingEnabled) {
			// Set before the OES texture is created, so a failed creation (-1) is not retried.
			mTextureInited = true;
			cameraInputFilter.init(); // Magic Filter
			// 这里利用OpenGlUtils的getExternalOESTextureID生成一个OES类型的textureId;
			if (textureId == -1) {
				textureId = OpenGlUtils.getExternalOESTextureID();
				if (textureId != -1) {
					surfaceTexture = new SurfaceTexture(textureId);
					// 这里设置了回调，其中进行了requestRender事件。
					surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
					recordingEnabled = true;
					Log.i(TAG, "3");
				} else {
					Log.e(TAG, "textureId == OpenGlUtils.NO_TEXTURE");
				}
			}
			Log.i(TAG, "4");
		}
	}

	@Override
	protected void onFilterChanged() {
		Log.i(TAG, "12, " + mWidth + ", " + mHeight);
		super.onFilterChanged();
	}

	// 切换滤镜类型
	private void setFilter(final MagicFilterType type) {
		Log.i(TAG, "8");
		videoEncoder.setFilter(type);
	}

	// 初始化摄像头尺寸
	public void init(CameraWrapper cameraWrapper, int width, int height, boolean mirror) {
		// Only the first call with a nonzero width takes effect; later calls are ignored.
		if (mWidth == 0) {
			mMirror = mirror;
			mWidth = width;
			mHeight = height;
			cameraInputFilter.onInputSizeChanged(mWidth, mHeight);
			videoEncoder.setPreviewSize(mWidth, mHeight);
			mCameraWrapper = cameraWrapper;

			// The surface may not exist yet when init runs, so this retries every 10 ms until
			// surfaceTexture is set, and gives up once release clears mRunning.
			SWToast.getToast().getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (!mRunning) {
						return;
					}
					if (surfaceTexture != null) {
						Log.i(TAG, "setPreViewTexture");
						mCameraWrapper.setPreViewTexture(surfaceTexture);
					} else {
						SWToast.getToast().getHandler().postDelayed(this, 10);
					}
				}
			});
		}
	}

	public void toggleBeauty(boolean isChecked) {
		// Only switches between BEAUTY and NONE; unchecking while another filter type is active
		// changes nothing.
		if (MagicFilterType.BEAUTY == videoEncoder.getMagicFilterType()) {
			if (!isChecked) {
				setFilter(MagicFilterType.NONE);
			}
		} else {
			if (isChecked) {
				setFilter(MagicFilterType.BEAUTY);
			}
		}

	}

	public boolean isBeautyEnable() {
		return MagicFilterType.BEAUTY == videoEncoder.getMagicFilterType();
	}

	/**
	 * Returns what setBeautyLevel reports, or 0 when the beauty filter is not active or the
	 * encoder's filter is not a MagicBeautyFilter.
	 */
	public int setBeauty(int level) {
		int beautyLevel = 0;
		if (videoEncoder.getMagicFilterType() == MagicFilterType.BEAUTY) {
			GPUImageFilter filter = (videoEncoder.getFilter());
			if (filter != null && filter instanceof MagicBeautyFilter) {
				beautyLevel = ((MagicBeautyFilter) (filter)).setBeautyLevel(level);
			}
		}

		return beautyLevel;
	}

	public int getBeauty() {
		if (videoEncoder.getMagicFilterType() == MagicFilterType.BEAUTY) {
			GPUImageFilter filter = (videoEncoder.getFilter());
			if (filter != null && filter instanceof MagicBeautyFilter) {
				return ((MagicBeautyFilter) (filter)).getBeautyLevel();
			}
		}
		return 0;
	}

	public void stop() {
	}

	public void release() {
		// Cleared first so a pending draw or preview runnable returns instead of using the camera
		// or texture being released.
		mRunning = false;
		if(mCameraWrapper!=null){
			mCameraWrapper.release();
		}
		cameraInputFilter.destroyFramebuffers();
		if(surfaceTexture!=null){
			surfaceTexture.release();
		}
		// The encoder is stopped only if recording was enabled, and the flag is cleared so a later
		// draw cannot start it again.
		if (recordingEnabled) {
			recordingEnabled = false;
			videoEncoder.stopRecording();
		}
	}

	public void setCameraParam(boolean isCameraFront, boolean isPortrait, boolean mirror) {
		// Also kept here because onDrawFrame passes mMirror to startRecording.
		mMirror = mirror;
		videoEncoder.setCameraParam(isCameraFront, isPortrait, mirror);
	}

	public void setCameraListener(CameraListener listener) {
		videoEncoder.setCameraListener(listener);
	}

	@Override
	public void savePicture(SavePictureTask savePictureTask) {
		Log.i(TAG, "14, " + mWidth + ", " + mHeight);
	}
}
