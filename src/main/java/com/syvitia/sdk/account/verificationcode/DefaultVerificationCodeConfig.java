/*
 * Default VerificationCodeConfig that reads the secret key, game ID and UMS transport-security
 * flag from the IGGSDK singleton and the access key from IGGSession.currentSession, anew on each
 * call, so values follow later SDK or session changes.
 */
package com.syvitia.sdk.account.verificationcode;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

public class DefaultVerificationCodeConfig implements VerificationCodeConfig {
    @Override
    public String getSecretKey() {
        return IGGSDK.sharedInstance().getSecretKey();
    }

    @Override
    public String getAccesskey() {
        return IGGSession.currentSession.getAccesskey();
    }

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public boolean isTransportSecurityEnabled() {
        return IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
    }
}
