/*
 * Carries a third-party platform name and token; toString emits only the token as a one-key JSON
 * object, and subclasses override it to add their fields.
 */
package com.syvitia.sdk.account.bean;

public class IGGThirdPartyAuthorizationProfile {
    private String platform;
    private String token;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The value is inserted as-is, so an unset token prints as the quoted text null.
        return "{"
                + "\"token\"" + ":" + '\"' + token + '\"'
                + "}";
    }
}
