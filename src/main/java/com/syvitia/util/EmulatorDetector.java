/*
 * Decides on each detect() call whether the device looks like an emulator. It first matches build
 * property values, and only if none match, checks whether any configured package has a launch
 * intent. Setup is fluent: with() makes a detector, addPackageName adds packages to check,
 * setDebug turns on logging. detect then reports through the listener on the calling thread.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app runs on an emulator, from the build properties and from packages that
 * only emulators carry.
 */
public class EmulatorDetector {
    private static final String TAG = "EmulatorDetector";

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator, boolean isGxE);
    }

    private final Context context;
    /**
     * Checked in the order added. An empty list makes the package check return false.
     */
    private final List<String> packageNames = new ArrayList<>();
    private boolean debug;

    private EmulatorDetector(Context context) {
        this.context = context;
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector addPackageName(String packageName) {
        packageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Answers on the calling thread. isGxE (an emulator of one particular vendor) is not told
     * apart here and is always false.
     */
    public void detect(OnEmulatorDetectorListener listener) {
        // Short-circuit: the package manager is queried only when no build property matched.
        boolean isEmulator = checkBuild() || checkPackages();
        if (debug) {
            Log.d(TAG, "isEmulator: " + isEmulator);
        }
        listener.onResult(isEmulator, false);
    }

    private boolean checkBuild() {
        // Each test is a prefix, substring or equality match on a build constant, and any single
        // match is enough.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    private boolean checkPackages() {
        PackageManager manager = context.getPackageManager();
        for (String packageName : packageNames) {
            // A package counts only if it has a launchable activity. An installed package without
            // one is not matched.
            if (manager.getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
        }
        return false;
    }
}
