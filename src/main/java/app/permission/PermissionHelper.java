/*
 * Asks for runtime permissions from either an activity or a fragment and reports the outcome
 * through one PermissionCallback. requestPermissions must run first, since it stores the request
 * code, callback and permission list that the later steps read. When a request result arrives,
 * showSettingsDialog rechecks the stored permissions and, if any are still missing, offers to open
 * the app's settings screen under its own request code. When that screen returns,
 * retryDeniedPermissions rechecks and asks again. Each step calls onPermissionsGranted as soon as
 * nothing is missing.
 */
package app.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionHelper {

  /** Request code used when opening the app settings screen. */
  private static final int CODE_SETTINGS_DIALOG = 2222;

  /**
   * Filled by requestPermissions and never cleared here, so permissions from earlier calls are
   * rechecked too.
   */
  public final List<String> requestedPermissions = new ArrayList<>();
  /**
   * The empty default lets every step call the callback even when none was passed.
   */
  @NonNull public PermissionCallback callback = new PermissionCallback() {
    @Override
    public void onPermissionsGranted() {

    }

    @Override
    public void onPermissionsDenied() {

    }
  };

  /**
   * Exactly one of activity and fragment is non-null, depending on which constructor was used.
   */
  @Nullable public final Activity activity;
  @Nullable public final Fragment fragment;

  public int requestCode;
  public String title;
  public String message;
  public boolean showCancelButton;

  public PermissionHelper(@NonNull Activity activity) {
    this.activity = activity;
    this.fragment = null;
  }

  public PermissionHelper(@NonNull Fragment fragment) {
    this.activity = null;
    this.fragment = fragment;
  }

  /** Check permission is it granted */
  public static boolean hasPermission(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public final Activity requireActivity() {
    return activity == null ? fragment.getActivity() : activity;
  }

  /** 1-Request the given permissions that are not granted yet. */
  public void requestPermissions(PermissionCallback callback, int requestCode, @NonNull String... permissions) {
    // A null callback keeps the previous one, which on first use is the empty default.
    if (callback != null) {
      this.callback = callback;
    }
    this.requestCode = requestCode;
    List<String> result = new ArrayList<>();
    for (String s : permissions) {
      if (!hasPermission(requireActivity(), s)) {
        result.add(s);
      }
    }
    // Example: asking for CAMERA and RECORD_AUDIO when CAMERA is already granted puts only
    // RECORD_AUDIO in result and sends that to the system, while both go into requestedPermissions
    // for the later rechecks. If nothing is missing, the granted callback fires at once and
    // nothing is stored.
    if (result.isEmpty()) {
      this.callback.onPermissionsGranted();
    } else {
      Collections.addAll(requestedPermissions, permissions);
      if (activity != null) {
        ActivityCompat.requestPermissions(activity, result.toArray(new String[0]), this.requestCode);
      } else {
        fragment.requestPermissions(result.toArray(new String[0]), this.requestCode);
      }
    }
  }

  /** 2-Requests the still denied permissions again after returning from the app settings screen */
  public boolean retryDeniedPermissions(int requestCode) {
    // Any other code returns false and does nothing.
    if (requestCode == CODE_SETTINGS_DIALOG) {
      List<String> result = new ArrayList<>();
      for (String s : requestedPermissions) {
        if (!hasPermission(requireActivity(), s)) {
          result.add(s);
        }
      }
      if (result.isEmpty()) {
        callback.onPermissionsGranted();
      } else {
        // Asks again with the stored request code, so the answer carries the code that
        // showSettingsDialog matches.
        if (activity != null) {
          ActivityCompat.requestPermissions(activity, result.toArray(new String[0]), this.requestCode);
        } else {
          fragment.requestPermissions(result.toArray(new String[0]), this.requestCode);
        }
      }
      return true;
    }
    return false;
  }

  /**
   * 3-Pops Settings Dialog to open app settings.
   * <p>
   * Use {@link #title},{@link #message} and {@link #showCancelButton} to re-customize default
   * dialog.
   */
  public boolean showSettingsDialog(int requestCode) {
    // Only the code stored by requestPermissions is handled; any other code returns false.
    if (requestCode == this.requestCode) {
      List<String> result = new ArrayList<>();
      for (String s : requestedPermissions) {
        if (!hasPermission(requireActivity(), s)) {
          result.add(s);
        }
      }
      if (result.isEmpty()) {
        callback.onPermissionsGranted();
      } else {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title == null ? requireActivity().getString(R.string.warning) : title)
                .setMessage(message == null ? requireActivity().getString(R.string.permissions_deny_message) : message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    try {
                      if (activity != null) {
                        // Opens the settings screen for this app's own package with
                        // CODE_SETTINGS_DIALOG, so its return is matched by
                        // retryDeniedPermissions.
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + activity.getPackageName())),
                                CODE_SETTINGS_DIALOG);
                      } else {
                        fragment.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + fragment.getActivity().getPackageName())),
                                CODE_SETTINGS_DIALOG);
                      }
                    } catch (ActivityNotFoundException e) {
                      // If no activity handles the settings intent, the error is only printed and
                      // no callback fires.
                      e.printStackTrace();
                    }
                  }
                }).setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                    callback.onPermissionsDenied();
                  }
                });
        // setCancelable(false) blocks back press and outside touches, so in this code the denied
        // callback is reached only through this button's dialog.cancel().
        if (showCancelButton) {
          builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
        }
        builder.show();
      }
      return true;
    }
    return false;
  }
}
