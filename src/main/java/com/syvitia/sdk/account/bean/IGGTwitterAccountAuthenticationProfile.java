/*
 * Adds a token secret to the third-party profile and serializes token and secret as a two-key JSON
 * object, leaving out the platform.
 */
package com.syvitia.sdk.account.bean;

public class IGGTwitterAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {
    private String tokenSecret;

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    @Override
    public String toString() {
        // Both values are concatenated unchanged, so an unset field appears as "null".
        return "{"
                + "\"token\"" + ":" + '\"' + super.getToken() + '\"' + ","
                + "\"token_secret\"" + ":" + '\"' + this.tokenSecret + '\"'
                + "}";
    }
}
