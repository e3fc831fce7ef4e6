/*
 * Plain holder that pairs a Facebook user ID with its access token string; both fields start null
 * until the setters are called.
 */
package com.syvitia.sdk.account;

/**
 * Facebook Platform Access Token.
 */
public class IGGFaceBookPlatformAccessToken {

    private String userID;
    private String tokenString;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTokenString() {
        return tokenString;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }
}
