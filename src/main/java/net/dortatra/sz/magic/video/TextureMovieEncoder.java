/* Stand-in for the video encoder that draws the camera texture through the filter into MediaCodec: it encodes
   nothing; it holds the filter (type and beauty level) and the camera settings. */
package net.dortatra.sz.magic.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import net.dortatra.sz.encoder.CameraListener;
import net.dortatra.sz.magic.filter.advanced.MagicBeautyFilter;
import net.dortatra.sz.magic.filter.base.gpuimage.GPUImageFilter;
import net.dortatra.sz.magic.filter.helper.MagicFilterType;

public class TextureMovieEncoder {

    private MagicFilterType mType = MagicFilterType.NONE;
    private GPUImageFilter mFilter;

    public void startRecording(int width, int height, EGLContext sharedContext, boolean front, boolean portrait, boolean mirror) {
    }

    public void updateSharedContext(EGLContext sharedContext) {
    }

    public void stopRecording() {
    }

    public void setTextureId(int id) {
    }

    public void frameAvailable(SurfaceTexture st) {
    }

    public void setFilter(MagicFilterType type) {
        mType = type;
        mFilter = type == MagicFilterType.BEAUTY ? new MagicBeautyFilter() : null;
    }

    public MagicFilterType getMagicFilterType() {
        return mType;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setCameraParam(boolean front, boolean portrait, boolean mirror) {
    }

    public void setCameraListener(CameraListener listener) {
    }
}
