package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * The real-name state of a player, or the error and a null result.
 */
public interface IGGVerificationStateListener {
    /**
     * IGGRealNameVerificationService calls this on the main thread, and result is non-null only
     * together with a none exception.
     */
    void onResult(IGGException exception, IGGRealNameVerificationResult result);
}
