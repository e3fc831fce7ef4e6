package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsChecker {
    /**
     * True when any of the permissions is not granted to the app.
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        // An empty list lacks nothing, so the result is false.
        for (String permission : permissions) {
            // This also grants a permission held by a calling process over IPC, not only by this
            // app.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
