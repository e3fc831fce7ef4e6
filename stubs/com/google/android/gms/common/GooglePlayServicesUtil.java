/*
 * Stand-in for Google Play services' availability check. The Play services the SDK uses for push
 * (GCM, Firebase) are the stand-ins beside this one, so they are available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, unlike Play services, which can report them missing.
        return ConnectionResult.SUCCESS;
    }
}
