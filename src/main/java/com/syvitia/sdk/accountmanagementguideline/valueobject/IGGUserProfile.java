/*
 * Mutable holder for a user's IGG id, login type, real-name verification state and list of binding
 * profiles, with plain getters and setters.
 */
package com.syvitia.sdk.accountmanagementguideline.valueobject;

import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import java.util.List;

public class IGGUserProfile {
    private String IGGID;
    private String loginType;
    private IGGRealNameVerificationState realNameVerificationState;
    private List<IGGUserBindingProfile> bindingProfiles;

    public String getIGGID() {
        return IGGID;
    }

    public void setIGGID(String IGGID) {
        this.IGGID = IGGID;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public IGGRealNameVerificationState getRealNameVerificationState() {
        return realNameVerificationState;
    }

    public void setRealNameVerificationState(IGGRealNameVerificationState state) {
        this.realNameVerificationState = state;
    }

    public List<IGGUserBindingProfile> getBindingProfiles() {
        return this.bindingProfiles;
    }

    /**
     * The list is stored by reference, so later changes by the caller show through
     * getBindingProfiles.
     */
    public void setBindingProfiles(List<IGGUserBindingProfile> bindingProfiles) {
        this.bindingProfiles = bindingProfiles;
    }
}
