/*
 * Wraps the support-library permission calls for the app's activities, with shortcuts for the
 * external storage write permission.
 */
package com.torvotia.izle.data;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torvotia.izle.activities.base.BaseActivity;

public class PermissionHelper {
    private static void requestPermission(BaseActivity activity, String permissionName) {
        // Prompts only when the permission is not yet granted; the answer reaches the activity's
        // permission result handler with request code 1.
        if (ContextCompat.checkSelfPermission(activity, permissionName) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, 1);
        }
    }

    public static void requestStoragePermission(BaseActivity parentActivity) {
        requestPermission(parentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only checks and never prompts.
     */
    public static boolean hasPermission(BaseActivity parentActivity, String permissionName) {
        return ContextCompat.checkSelfPermission(parentActivity, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(BaseActivity parentActivity) {
        return hasPermission(parentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
