package com.syvitia.sdk.realname;

/**
 * Supplies the player and game the real-name verification is for.
 */
public interface IGGRealNameVerificationCompatProxy {
    String getIGGId();

    String getGameId();

    String getAccessKey();
}
