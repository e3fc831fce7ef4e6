package com.syvitia.sdk.account.iggpassport.bean;

/**
 * A passport sign-in: the token the passport's result page gave.
 */
public class PassportLoginResult {
    private final String token;

    public PassportLoginResult(String token) {
        // PassportLoginManager only makes one with a non-empty token.
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
