/*
 * Checks CameraWrapper against Robolectric's shadow cameras. Host.camera registers camera ids,
 * where true marks a front camera, as these tests show. open builds and inits a wrapper and then
 * idles the main looper, and the listener records each preview size the wrapper reports.
 */
package net.dortatra.sz.encoder;

import android.hardware.Camera;
import android.os.Looper;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraWrapperTest extends AppTest {

    /**
     * Every size the wrapper reports through videoSize, in order, as "WxH".
     */
    private final List<String> sizes = new ArrayList<>();

    private final CameraListener listener = new CameraListener() {
        @Override
        public void videoSize(int width, int height) {
            sizes.add(width + "x" + height);
        }

        @Override
        public void imageFormat(int format) {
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

        @Override
        public void onPreviewFrame(byte[] data) {
        }
    };

    private static void twoCameras() {
        Host.camera(0, false);
        Host.camera(1, true);
    }

    private CameraWrapper open(boolean front, boolean portrait, int width, int height) {
        CameraWrapper wrapper = new CameraWrapper(RuntimeEnvironment.getApplication(), listener, false, front, portrait, width, height, 22);
        wrapper.init();
        // Runs the work queued on the main looper so that init has finished before the test
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
        return wrapper;
    }

    @Test
    public void thePreviewSizeIsTheAskedOneElseTheNearest16To9ElseTheFirst() {
        twoCameras();
        Camera front = Camera.open(1);
        // Only the front camera gets this list of preview sizes.
        front.getParameters().set("preview-size-values", "320x240,640x360,1280x720,1920x1080");
        front.release();
        open(true, false, 1920, 1080).release();
        open(true, false, 1000, 600).release();
        open(true, true, 1000, 600).release();
        open(false, false, 1280, 720).release();
        // Traced: 1920x1080 is offered, so it is used as asked. 1000x600 is not, so the nearest
        // 16:9 size, 1280x720, is used. In portrait the same size is reported swapped as 720x1280.
        // The back camera was given no list, and its expected 320x240 is taken as the first size
        // it offers.
        assertEquals(Arrays.asList("1920x1080", "1280x720", "720x1280", "320x240"), sizes);
    }

    @Test
    public void itOpensTheAskedFacingAndSwitchesOnlyWithTwoCameras() {
        Host.camera(0, false);
        CameraWrapper one = open(true, true, 1280, 720);
        // With only the back camera present, asking for the front still opens camera 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(one.isCameraSwitchSupport());
        // With a single camera, switching does nothing and the wrapper stays on the back camera.
        one.switchCamera();
        assertFalse(one.isCameraFront());
        one.release();

        Host.camera(1, true);
        CameraWrapper two = open(true, true, 1280, 720);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(two.isCameraFront());
        two.switchCamera();
        // With two cameras, switching reopens camera 0, the back one.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(two.isCameraFront());
    }

    @Test
    public void theFlashWorksOnlyOnTheBackCameraAndGoesOffBeforeTheFrontOpens() {
        twoCameras();
        CameraWrapper wrapper = open(true, true, 1280, 720);
        // On the front camera switchFlash refuses and returns false.
        assertFalse(wrapper.switchFlash());
        assertFalse(wrapper.isFlashOn());
        wrapper.switchCamera();
        assertTrue(wrapper.switchFlash());
        assertTrue(wrapper.isFlashOn());
        wrapper.switchCamera();
        wrapper.switchCamera();
        // The flash turned on at the back goes off when the front camera opens, and it stays off
        // after switching back.
        assertFalse(wrapper.isFlashOn());
    }
}
