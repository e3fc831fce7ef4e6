package com.syvitia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Facts about the app and the device.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName also gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 0 when the package cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info", e);
            return null;
        }
    }

    /**
     * The screen size in pixels, "<width>x<height>".
     */
    public static String getDeviceDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This follows the current orientation, so width and height swap when the screen rotates.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * "wifi", "mobile", "other" (another connected network) or "none".
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both read as "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Connected networks other than Wi-Fi and mobile, such as Ethernet, give "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * The advertising id record, or null when the service cannot give one. May block: call it
     * off the main thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            // Every exception is caught. A call on the main thread makes the library throw
            // IllegalStateException, so it also ends as null here.
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            Log.w(TAG, "advertising id unavailable: " + e);
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
        // This is null whenever the info is unavailable.
        return info == null ? null : info.getId();
    }

    /**
     * True while the app has a task, that is while any of its activities is running.
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service counts as not running.
        return manager != null && !manager.getAppTasks().isEmpty();
    }
}
