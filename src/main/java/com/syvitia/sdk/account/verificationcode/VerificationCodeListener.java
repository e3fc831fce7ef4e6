/*
 * Callback for one verification-code request: an error, plus a result on success.
 */
package com.syvitia.sdk.account.verificationcode;

import com.syvitia.sdk.error.IGGException;

public interface VerificationCodeListener {

    void onResult(IGGException exception,VerificationCodeResult result);
}
