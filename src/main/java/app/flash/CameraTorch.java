/*
 * Switches the flash of a legacy Camera, opened at construction, by setting torch flash mode and
 * running the preview, and does each switch off the calling thread. setTorchEnabled records the
 * newest request in requested and starts a worker that runs setTorch under lock. release takes the
 * same lock, so it cannot overlap a switch. torchOn holds the state the worker last set, and
 * listener callbacks are posted through handler to the looper of the thread that built the object.
 */
package app.flash;

import android.hardware.Camera;
import android.os.Handler;

public class CameraTorch implements TorchController {

    public final Handler handler = new Handler();
    public final Object lock = new Object();
    public final TorchListener listener;
    /**
     * Stays null when Camera.open throws or finds no back-facing camera, and every switch then
     * returns at once.
     */
    public Camera camera;
    public boolean torchOn;
    public volatile boolean requested;

    public CameraTorch(TorchListener listener) {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.listener = listener;
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        if (camera == null)
            return;

        // Each call runs on a new thread. The lock keeps two switches from running at once, and a
        // switch that is no longer the last request does nothing, so the last request wins.
        requested = enabled;
        new Thread(() -> setTorch(enabled)).start();
    }

    @Override
    public void release() {
        synchronized (lock) {
            if (camera != null) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.release();
                torchOn = false;
            }
        }
    }

    private void notifyTorchOn() {
        listener.onTorchChanged(true);
    }

    private void notifyTorchOff() {
        listener.onTorchChanged(false);
    }

    /**
     * Example: calls of true, false, true in quick succession leave requested true. The false
     * worker returns at the check, the first true worker lights the torch, and the second finds
     * torchOn already true and skips.
     */
    private void setTorch(boolean enabled) {
        synchronized (lock) {
            if (enabled != requested)
                return;
            try {
                if (enabled) {
                    if (!torchOn) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        // The preview starts only after setParameters, so it begins with torch
                        // mode already applied.
                        camera.startPreview();
                        torchOn = true;
                        if (listener != null) {
                            // Posting moves the listener call off this worker thread onto
                            // handler's looper.
                            handler.post(this::notifyTorchOn);
                        }
                    }
                } else {
                    if (torchOn) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                        camera.stopPreview();
                        torchOn = false;
                        if (listener != null) {
                            handler.post(this::notifyTorchOff);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
