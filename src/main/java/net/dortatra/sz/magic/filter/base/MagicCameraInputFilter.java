/* Stand-in for the GPU filter that copies the camera's OES texture into a 2D texture: it draws nothing. */
package net.dortatra.sz.magic.filter.base;

public class MagicCameraInputFilter {

    public void init() {
    }

    public void onInputSizeChanged(int width, int height) {
    }

    public void onDisplaySizeChanged(int width, int height) {
    }

    public void initCameraFrameBuffer(int width, int height) {
    }

    public void setTextureTransformMatrix(float[] mtx) {
    }

    public int onDrawToTexture(int textureId) {
        return textureId;
    }

    public void destroyFramebuffers() {
    }
}
