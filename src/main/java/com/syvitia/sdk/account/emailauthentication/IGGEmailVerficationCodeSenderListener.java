package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

/**
 * The end of sending a verification code: the result (its resend countdown), or the error and a
 * null result.
 */
public interface IGGEmailVerficationCodeSenderListener {
    void onSend(IGGException exception, IGGEmailVerficationCodeSenderResult result);
}
