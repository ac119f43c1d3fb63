/*
 * Receives the final outcome of a permission request: granted or denied.
 */
package app.permission;

public interface PermissionCallback {
  void onPermissionsGranted();

  void onPermissionsDenied();
}
