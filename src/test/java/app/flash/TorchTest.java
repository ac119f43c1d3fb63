/*
 * Robolectric tests for the two torch implementations and the listener contract they share.
 * CameraTorch switches the old Camera API on a background thread and posts its results to the main
 * looper, working under its lock. Camera2Torch switches torch mode through CameraManager. The
 * listener asserts that every callback arrives on the thread that built the test. It records each
 * state in heard, so the tests can check that a repeated or cancelled switch reports nothing new.
 */
package app.flash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TorchTest {
    final List<Boolean> heard = new ArrayList<>();
    final Thread creator = Thread.currentThread();
    final TorchListener listener = torchOn -> {
        assertSame(creator, Thread.currentThread());
        heard.add(torchOn);
    };

    /** Switches the torch on its background thread, then runs what it posted. */
    private static void switchTorch(CameraTorch torch, boolean enabled) throws InterruptedException {
        torch.setTorchEnabled(enabled);
        // The sleep gives the background thread time to act before the posted callbacks are run.
        // The idle happens under torch.lock, the same lock the background work takes.
        Thread.sleep(200);
        synchronized (torch.lock) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cameraTorch() throws Exception {
        CameraTorch torch = new CameraTorch(listener);
        switchTorch(torch, true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.camera.getParameters().getFlashMode());
        // Turning the torch on while it is already on must not call the listener again, so heard
        // still holds a single true.
        switchTorch(torch, true);
        assertEquals(Arrays.asList(true), heard);
        switchTorch(torch, false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch.camera.getParameters().getFlashMode());
        assertEquals(Arrays.asList(true, false), heard);

        // On then off at once: the torch ends off, whichever thread takes the lock first.
        synchronized (torch.lock) {
            // While this block holds the lock, the background thread cannot act on either request,
            // so the on and the off are both pending when it ends.
            torch.setTorchEnabled(true);
            Thread.sleep(100);
            torch.setTorchEnabled(false);
            Thread.sleep(100);
        }
        switchTorch(torch, false);
        // The net result is off, and because the torch was already off, no new state is heard.
        assertFalse(torch.torchOn);
        assertEquals(Arrays.asList(true, false), heard);

        torch.release();
        assertTrue(shadowOf(torch.camera).isReleased());
    }

    @Test
    public void camera2Torch() {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Camera2Torch torch = new Camera2Torch(context, listener);
        torch.setTorchEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getTorchMode("0"));
        torch.setTorchEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(manager).getTorchMode("0"));
        assertEquals(Arrays.asList(true, false), heard);

        torch.release();
        // After release, a switch request is ignored and the listener hears nothing.
        torch.setTorchEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), heard);
    }

    @Test
    public void camera2TorchWithoutCamera() {
        Camera2Torch torch = new Camera2Torch(RuntimeEnvironment.getApplication(), listener);
        // With no camera added to the shadow CameraManager, no camera id is found, and switching
        // quietly does nothing.
        assertNull(torch.cameraId);
        torch.setTorchEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
    }
}
