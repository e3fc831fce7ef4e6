package com.syvitia.android.core.control;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.android.core.control.baseInterface.ThreadExecutor;

/**
 * Runs each task later on the main thread, never inline.
 */
public class MainTaskExecutor implements ThreadExecutor {

    /**
     * Bound to the main looper, so the executor can be built on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
