/*
 * Default proxy that returns the session from IGGSession.restoreAsCurrent and lists no login
 * types, so the binding request is sent with an empty type string.
 */
package com.syvitia.sdk.accountmanagementguideline;

import com.syvitia.sdk.account.IGGSession;

import java.util.ArrayList;
import java.util.List;

public class IGGAccountManagerGuidelineDefaultCompatProxy implements IGGAccountManagerGuidelineCompatProxy {

    @Override
    public IGGSession getIGGSession() {
        return IGGSession.restoreAsCurrent();
    }

    @Override
    public List<String> getSupportedLoginTypes() {
        return new ArrayList<>();
    }

}
