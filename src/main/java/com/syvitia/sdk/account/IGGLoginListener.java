package com.syvitia.sdk.account;

import com.syvitia.sdk.error.IGGException;

/**
 * The end of a login: the session made current, or the error (never null) and a null session.
 */
public interface IGGLoginListener {
    /**
     * start also ends here; on success the session is a fresh one built from the server's answer.
     */
    void onLoginFinished(IGGException exception, IGGSession session);
}
