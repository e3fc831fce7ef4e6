package com.syvitia.util.backgroundcheck;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether the app is in the foreground.
 */
public class SDKBackgroundUtil {
    /**
     * True while this app's own process has foreground importance.
     */
    public static boolean isIGGSDKAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
