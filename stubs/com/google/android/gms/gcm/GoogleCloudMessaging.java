/*
 * Stand-in for Google Cloud Messaging's client: register gives each sender id a registration id,
 * kept for the life of the process (an install here); a missing sender id fails as an I/O error.
 * A received message's type is its "message_type" extra, a plain message when there is none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final Map<String, String> registrationIds = new HashMap<>();
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IOException("INVALID_SENDER");
        }
        String senders = TextUtils.join(",", senderIds);
        synchronized (registrationIds) {
            if (!registrationIds.containsKey(senders)) {
                registrationIds.put(senders, UUID.randomUUID().toString());
            }
            return registrationIds.get(senders);
        }
    }

    public void close() {
        synchronized (GoogleCloudMessaging.class) {
            instance = null;
        }
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
