/*
 * Accepts tasks to run on a thread the implementation chooses.
 */
package com.syvitia.android.core.control.baseInterface;

public interface ThreadExecutor {
    void execute(Runnable runnable);
}
