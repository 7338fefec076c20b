/* Stand-in for the GL camera view (GLSurfaceView and its render thread): it draws nothing of the camera; it calls the
   renderer's callbacks on the main thread when its surface would come (attached, sized) and a frame when asked. */
package net.dortatra.sz.magic.widget.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.TextView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.dortatra.sz.magic.helper.SavePictureTask;

public abstract class MagicBaseView extends TextView implements GLSurfaceView.Renderer {

    protected int textureId = -1;
    protected int surfaceWidth, surfaceHeight;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onSurfaceCreated(null, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onSurfaceChanged(null, w, h);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public void requestRender() {
        post(new Runnable() {
            @Override
            public void run() {
                onDrawFrame(null);
            }
        });
    }

    protected void onFilterChanged() {
    }

    public abstract void savePicture(SavePictureTask savePictureTask);
}
