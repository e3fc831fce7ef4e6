/*
 * Stand-in for Firebase's instance id service: the app's subclass is told through onTokenRefresh
 * when the token changes. The token never changes here, so it is only called directly.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
