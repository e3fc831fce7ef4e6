/*
 * Stand-in for the GCM helper library's checks. The device check passes (the GCM stand-in is the
 * framework GCM needs); the manifest check requires a receiver guarded by the permission GCM sends
 * with, as the library's does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public final class GCMRegistrar {
    private static final String SEND_PERMISSION = "com.google.android.c2dm.permission.SEND";

    private GCMRegistrar() {
    }

    /**
     * Empty here; the library throws when the device lacks Google services.
     */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        ActivityInfo[] receivers;
        try {
            receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("package not found: " + context.getPackageName());
        }
        for (ActivityInfo receiver : receivers == null ? new ActivityInfo[0] : receivers) {
            if (SEND_PERMISSION.equals(receiver.permission)) {
                return;
            }
        }
        throw new IllegalStateException("no receiver with permission " + SEND_PERMISSION);
    }
}
