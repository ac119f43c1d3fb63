/*
 * Robolectric tests for PermissionHelper, which asks for runtime permissions for an activity or a
 * fragment and reports through a PermissionCallback; the counters record how often each callback
 * fires. Permissions that are already granted call back at once and no request is made. Otherwise
 * the request goes out under the caller's code. That same code then opens a Warning dialog leading
 * to the app's settings screen under request code 2222. Returning with 2222 asks again only for
 * the permissions still missing.
 */
package app.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import app.TestActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
  private static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

  final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
  final ShadowActivity shadow = shadowOf(activity);
  /**
   * AtomicInteger gives the anonymous callback counters that it can change from inside its
   * methods.
   */
  final AtomicInteger granted = new AtomicInteger();
  final AtomicInteger denied = new AtomicInteger();
  final PermissionCallback callback = new PermissionCallback() {
    @Override
    public void onPermissionsGranted() {
      granted.incrementAndGet();
    }

    @Override
    public void onPermissionsDenied() {
      denied.incrementAndGet();
    }
  };

  @Test
  public void grantedCallsBackAtOnce() {
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    new PermissionHelper(activity).requestPermissions(callback, 7, Manifest.permission.CAMERA);
    assertEquals(1, granted.get());
    // No request is recorded at all, because the only permission asked for was already granted.
    assertNull(shadow.getLastRequestedPermission());
  }

  @Test
  public void deniedAsksThenShowsTheSettingsDialog() {
    PermissionHelper helper = new PermissionHelper(activity);
    helper.requestPermissions(callback, 7, BOTH);
    // The permission request is recorded as an activity started for result, carrying the caller's
    // code 7.
    assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
    assertArrayEquals(BOTH, shadow.getLastRequestedPermission().requestedPermissions);

    // showSettingsDialog reacts only to the code the request was made with: 8 is refused and 7
    // opens the dialog.
    assertFalse(helper.showSettingsDialog(8));
    assertTrue(helper.showSettingsDialog(7));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Warning", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    assertEquals(activity.getString(R.string.permissions_deny_message),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    // The positive button starts the system app-details screen for this package under request code
    // 2222.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
    assertEquals(2222, settings.requestCode);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
    assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

    // With showCancelButton set, the dialog gets a negative button, and pressing it reports the
    // denial to the callback.
    helper.showCancelButton = true;
    helper.showSettingsDialog(7);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, denied.get());
  }

  @Test
  public void retryAfterTheSettingsScreen() {
    PermissionHelper helper = new PermissionHelper(activity);
    helper.requestPermissions(callback, 7, BOTH);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // A retry under the original request code is refused; only 2222, the settings screen's code,
    // retries.
    assertFalse(helper.retryDeniedPermissions(7));
    assertTrue(helper.retryDeniedPermissions(2222));
    // CAMERA was granted in the meantime, so only RECORD_AUDIO is asked for again, and no callback
    // fires yet.
    assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
        shadow.getLastRequestedPermission().requestedPermissions);
    assertEquals(0, granted.get());

    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    // Once both permissions are held, a retry calls onPermissionsGranted instead of asking again.
    assertTrue(helper.retryDeniedPermissions(2222));
    assertEquals(1, granted.get());
  }

  @Test
  public void fragmentRequestsThroughTheFragment() {
    Fragment fragment = new Fragment();
    activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
    // A helper built from a fragment still sends its request through the host activity, as the
    // recorded permission shows.
    new PermissionHelper(fragment).requestPermissions(callback, 7, Manifest.permission.CAMERA);
    assertArrayEquals(new String[] {Manifest.permission.CAMERA},
        shadow.getLastRequestedPermission().requestedPermissions);
  }
}
