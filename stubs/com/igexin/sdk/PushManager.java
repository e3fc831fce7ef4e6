/*
 * Stand-in for Getui's push manager. The push service runs in-process here: initialize starts it,
 * stopService stops it. While it runs, registerPushIntentService hands the install's client id
 * (made on first use, kept for the life of the process) to the given GTIntentService by starting
 * it with the id under GTIntentService.EXTRA_CLIENT_ID.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private boolean running;
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, Class pushService) {
        running = true;
    }

    public synchronized void registerPushIntentService(Context context, Class intentService) {
        if (!running) {
            return;
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public synchronized void stopService(Context context) {
        running = false;
    }
}
