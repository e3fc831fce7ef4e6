package com.syvitia.android.core.model;

/**
 * Posted by the browser: action 1 restarts polling, 2 clears the red dot.
 */
public class FromBrowserMessage {
    public int action;

    public FromBrowserMessage(int action) {
        this.action = action;
    }
}
