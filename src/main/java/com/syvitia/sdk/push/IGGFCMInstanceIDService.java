/*
 * Handles Firebase instance ID token refreshes by reading the new token and registering it, on a
 * background thread, through the IGGFCMPushNotification singleton with the device's advertising
 * ID. This happens only when a session with an IGG ID exists.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.util.DeviceUtil;

public class IGGFCMInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        register(refreshedToken);
    }

    /**
     * 将Token发送给自己服务器。
     * @param token
     */
    private void register(final String token){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a session holding an IGG ID the refreshed token is not sent from here.
                // The singleton's register also returns early until initialize has run.
                if((IGGSession.currentSession != null) && (IGGSession.currentSession.getIGGId() != null)){
                    IGGFCMPushNotification.sharedInstance().register(token, DeviceUtil.getAdvertisingId(getApplicationContext()));
                }
            }
        }).start();
    }

}
