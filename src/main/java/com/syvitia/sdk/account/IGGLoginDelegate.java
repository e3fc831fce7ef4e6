package com.syvitia.sdk.account;

/**
 * Told when the server no longer accepts a session's access key.
 */
public interface IGGLoginDelegate {
    /**
     * IGGLogin.start calls this before its listener gets the same error.
     */
    void onSessionExpired(IGGSession session);
}
