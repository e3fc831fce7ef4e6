package com.syvitia.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs its listener on the main thread every interval: connected() schedules the first run one
 * interval on, and each run schedules the next once the listener calls notifyTaskFinish().
 */
public class PollingTask {

    public interface OnTaskListener {
        void executeTask(PollingTask pollingTask);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With no listener, nothing calls notifyTaskFinish, so the chain of runs stops here.
            if (listener != null) {
                listener.executeTask(PollingTask.this);
            }
        }
    };
    private OnTaskListener listener;
    private int seconds;

    /**
     * Replaces any earlier schedule, also after destroyTask(). An interval of 0 or less never runs.
     */
    public PollingTask createTask(int seconds) {
        // Cancels a pending run so that the old interval does not fire after the new one is set.
        handler.removeCallbacks(tick);
        this.seconds = seconds;
        return this;
    }

    public void connected() {
        schedule();
    }

    public void setOnTaskListener(OnTaskListener listener) {
        this.listener = listener;
    }

    public void notifyTaskFinish() {
        schedule();
    }

    public void destroyTask() {
        handler.removeCallbacks(tick);
        // Zeroed so that a later connected() or notifyTaskFinish() schedules nothing.
        seconds = 0;
    }

    private void schedule() {
        // Removing first keeps at most one run pending, even if connected() and notifyTaskFinish()
        // both run.
        handler.removeCallbacks(tick);
        if (seconds > 0) {
            // 1000L keeps the product a long: 3,000,000 seconds is 3e9 ms, beyond the int range.
            handler.postDelayed(tick, seconds * 1000L);
        }
    }
}
