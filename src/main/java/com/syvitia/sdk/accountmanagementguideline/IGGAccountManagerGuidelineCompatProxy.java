/*
 * Supplies the session and login-type list used to load binding profiles.
 */
package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.account.IGGSession;

import java.util.List;

public interface IGGAccountManagerGuidelineCompatProxy {

    IGGSession getIGGSession();
    List<String> getSupportedLoginTypes();

}
