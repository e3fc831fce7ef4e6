package com.syvitia.sdk.realname.bean;

/**
 * Where a player's real-name verification stands.
 */
public enum IGGRealNameVerificationState {
    /**
     * The names must match the service's state strings exactly, because valueOf rejects any other
     * string.
     */
    UNVERIFIED,
    VERIFYING,
    VERIFIED
}
