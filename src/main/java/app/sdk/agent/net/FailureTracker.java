package app.sdk.agent.net;

import android.content.Context;

import app.storage.PrefsHelper;

/**
 * Counts the reports that failed, and when the last one did, in the agent's preferences.
 */
public class FailureTracker {

    private static final FailureTracker instance = new FailureTracker();

    private FailureTracker() {
    }

    public static FailureTracker getInstance() {
        return instance;
    }

    public void record(Context context) {
        // The count starts at 0 when nothing is stored, so the first failure stores 1.
        PrefsHelper.putInt(context, "failure_count", PrefsHelper.getInt(context, "failure_count", 0) + 1);
        PrefsHelper.putLong(context, "last_failure_time", System.currentTimeMillis());
    }
}
