/*
 * Switches the flash of the first camera that CameraManager lists, through the system torch API,
 * and passes torch state changes to a TorchListener. The constructor picks the camera and
 * registers the callback. setTorchEnabled then drives the torch, and release unregisters the
 * callback, so release should be the last call.
 */
package app.flash;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

public class Camera2Torch implements TorchController {

    public final CameraManager cameraManager;
    public String cameraId;
    public CameraManager.TorchCallback torchCallback;

    @TargetApi(Build.VERSION_CODES.M)
    public Camera2Torch(Context context, TorchListener listener) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            // camera service unavailable
            return;
        }

        try {
            // When the list is empty the index throws and the catch leaves cameraId null, after
            // which setTorchEnabled does nothing.
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                if (listener != null) {
                    listener.onTorchChanged(enabled);
                }
            }
        };
        // The callback reports every camera's torch, not only cameraId's. A Handler built with no
        // arguments delivers it on the constructing thread's looper, so that thread needs a
        // looper.
        cameraManager.registerTorchCallback(torchCallback, new Handler());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void setTorchEnabled(boolean enabled) {
        if (cameraManager != null && cameraId != null) {
            try {
                cameraManager.setTorchMode(cameraId, enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void release() {
        if (cameraManager != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }
}
