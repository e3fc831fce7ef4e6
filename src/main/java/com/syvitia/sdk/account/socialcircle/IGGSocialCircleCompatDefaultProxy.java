/*
 * Default proxy that takes the device id, secret key and application context from the shared SDK
 * instance, and the player session from IGGSession.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

public class IGGSocialCircleCompatDefaultProxy implements IGGSocialCircleCompatProxy {

    public IGGSocialCircleCompatDefaultProxy(){}

    @Override
    public String getDeviceId() {
        return IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
    }

    @Override
    public String getPrivateKey() {
        return IGGSDK.sharedInstance().getSecretKey();
    }

    @Override
    public Context getContext() {
        return IGGSDK.sharedInstance().getApplication();
    }

    @Override
    public IGGSession playerSession() {
        // Read on each call, so callers see whichever session is current at that moment.
        return IGGSession.currentSession;
    }
}
