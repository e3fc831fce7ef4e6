/*
 * Supplies real-name verification with the current session's account id and access key and the
 * SDK's game id, reading each value fresh on every call.
 */
package com.syvitia.sdk.realname;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

public class DefaultCompatProxy implements IGGRealNameVerificationCompatProxy {

    @Override
    public String getIGGId() {
        return IGGSession.currentSession.getIGGId();
    }

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getAccessKey() {
        return IGGSession.currentSession.getAccesskey();
    }
}
