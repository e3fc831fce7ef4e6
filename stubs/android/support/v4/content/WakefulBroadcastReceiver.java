/*
 * Stand-in for the support-v4 WakefulBroadcastReceiver. Nothing here starts a service under a wake
 * lock, so no intent carries one to release.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
