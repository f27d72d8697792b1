/*
 * Stand-in for TedPermission (com.gun0912.tedpermission), whose old `new TedPermission(context)`
 * API no registry serves. Only the members the app calls.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
