/*
 * Stand-in for Unity's player (com.unity3d.player), which is not rebuilt here. It holds the
 * current activity and, in place of the engine, prints every message sent to the game and keeps
 * it in a list that tests and the example console read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println(line);
    }

    /** Returns the messages sent so far and forgets them. */
    public static List<String> takeMessages() {
        synchronized (messages) {
            List<String> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }
}
