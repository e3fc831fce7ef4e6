package com.syvitia.sdk.account.iggpassport.callback;

import com.syvitia.sdk.account.iggpassport.bean.PassportLoginResult;
import com.syvitia.sdk.error.IGGException;

/**
 * The end of a passport sign-in: the result, or the error and a null result.
 */
public interface PassportLoginCallback {
    /**
     * PassportLoginManager never passes null: a success gets noneException.
     */
    void onResult(IGGException exception, PassportLoginResult result);
}
