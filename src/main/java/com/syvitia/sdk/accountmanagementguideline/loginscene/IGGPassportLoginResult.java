/*
 * Plain holder for the outcome of a Passport check: whether the account is bound, its iggId, and
 * the context that can go on to login or createAndLogin.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

public class IGGPassportLoginResult {
    private boolean hasBound;
    private String iggId;
    /**
     * Carries the token inside IGGPassportLoginContext, so a caller can sign in or create an
     * account straight from this result.
     */
    private IGGPassportLoginContext context;


    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public String getIGGId() {
        return iggId;
    }

    public void setIGGId(String iggId) {
        this.iggId = iggId;
    }

    public IGGPassportLoginContext getContext() {
        return context;
    }

    public void setContext(IGGPassportLoginContext context) {
        this.context = context;
    }
}
