/*
 * Stand-in for Amazon Device Messaging's client. startRegister makes a registration id (kept for
 * the life of the process, an install here) and startUnregister drops it; each result reaches the
 * app's ADMMessageHandlerBase service as an intent with action ACTION, carrying the id under
 * EXTRA_REGISTRATION_ID or EXTRA_UNREGISTERED.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class ADM {
    public static final String ACTION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";

    private static String registrationId;
    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    /**
     * Always true; the real one is false without ADM.
     */
    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void startRegister() {
        synchronized (ADM.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
            }
        }
        deliver(EXTRA_REGISTRATION_ID, registrationId);
    }

    public void startUnregister() {
        String id = registrationId;
        registrationId = null;
        deliver(EXTRA_UNREGISTERED, id);
    }

    private void deliver(String key, String id) {
        context.startService(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(key, id));
    }
}
