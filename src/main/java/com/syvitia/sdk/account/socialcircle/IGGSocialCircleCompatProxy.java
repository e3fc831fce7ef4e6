package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.account.IGGSession;

/**
 * Supplies what IGGSocialCircle needs. Its methods are called anew for every request rather than
 * cached.
 */
public interface IGGSocialCircleCompatProxy {

    public String getDeviceId();

    /**
     * Private key used to sign requests
     */
    public String getPrivateKey();

    /**
     * Application packet's context
     */
    public Context getContext();

    /**
     * current player session
     */
    public IGGSession playerSession();
}
