package com.syvitia.util.backgroundcheck;

import android.app.ActivityManager;
import android.content.Context;

import com.syvitia.android.util.WeGamersUtil;

/**
 * Tells whether the app is in the foreground.
 */
public class SDKBackgroundUtil {
    /**
     * True while this app's own process has foreground importance.
     */
    public static boolean isIGGSDKAppInForeground(Context context) {
        // When no process is found, the app counts as in the background.
        ActivityManager.RunningAppProcessInfo process = WeGamersUtil.getCurProcess(context);
        // Only IMPORTANCE_FOREGROUND counts. Visible or foreground-service importance counts as
        // background.
        return process != null && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
