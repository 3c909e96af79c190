package com.soltador.UberIrisFree.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Runtime permission checks. When a permission is missing it is requested, and the activity's
 * onRequestPermissionsResult carries on under the request code.
 */
public class PermissionUtil {

    /** Request code of the gallery/storage permissions. */
    public static final int REQUEST_STORAGE = 1001;
    /** Request code of the camera permissions (the camera also writes to storage). */
    public static final int REQUEST_CAMERA = 1002;

    public static boolean isCameraStoragePermissionEnabled(Activity activity) {
        return checkOrRequest(activity, REQUEST_CAMERA, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isReadWritePermissionEnabled(Activity activity) {
        return checkOrRequest(activity, REQUEST_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * checkSelfPermission and requestPermissions exist only from Android 6. The SDK check below
     * keeps older devices from reaching them.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkOrRequest(Activity activity, int requestCode, String... permissions) {
        // Before Android 6 the permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are asked for. The answer comes later in the activity's
        // onRequestPermissionsResult under requestCode. Until then false tells the caller not to
        // go on.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }
}
