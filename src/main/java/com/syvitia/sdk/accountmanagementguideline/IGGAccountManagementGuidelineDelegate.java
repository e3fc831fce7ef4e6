package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.account.IGGSession;

/**
 * The callbacks of account managing events.
 */
public interface IGGAccountManagementGuidelineDelegate {
    
    /**
     * The method is a callback which is called if the server-sided session of a user is expired.
     * 
     * @param expiredSession - The server-sided session which is expired.
     */
    void onSessionExpired(IGGSession expiredSession);

}
