package com.syvitia.android.util;

import android.util.Log;

/**
 * The WeGamers SDK's log lines, under one tag unless the caller names one. A null message is
 * logged as "null".
 */
public class MLog {

    private static final String TAG = "WeGamersSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // Android's Log rejects a null message, so valueOf turns null into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
