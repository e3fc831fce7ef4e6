package com.syvitia.util;

import android.util.Log;

/**
 * Logs the milestones of the SDK's business flows under one tag prefix.
 */
public class IGGBusinessFlowLogger {
    private static final String TAG_PREFIX = "IGGBusinessFlow-";

    /**
     * For example, tag "Login" logs under "IGGBusinessFlow-Login".
     */
    public static void logi(String tag, String message) {
        Log.i(TAG_PREFIX + tag, message);
    }

    public static void logw(String tag, String message) {
        Log.w(TAG_PREFIX + tag, message);
    }
}
