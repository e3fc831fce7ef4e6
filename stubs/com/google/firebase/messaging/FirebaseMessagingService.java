/*
 * Stand-in for Firebase's messaging service: the app's subclass gets each message through
 * onMessageReceived. No messages arrive here from outside, so it is only called directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
