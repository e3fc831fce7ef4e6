/*
 * Single-method callback that reports a password reset outcome as an IGGException.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

public interface IGGEmailPasswordResetListener {
    void onResult(IGGException error);
}
