/*
 * Shared single-thread executors: tasks given to one instance run one at a time, in submission
 * order. The general instance and the EventCollection instance each own a separate executor, so
 * work on one never waits behind the other.
 */
package com.syvitia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background executors: one general single thread, and one for event collection.
 */
public class IGGExcutor {
    private static final IGGExcutor instance = new IGGExcutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static IGGExcutor instance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static class EventCollection {
        private static final IGGExcutor instance = new IGGExcutor();

        public static IGGExcutor instance() {
            return instance;
        }
    }
}
