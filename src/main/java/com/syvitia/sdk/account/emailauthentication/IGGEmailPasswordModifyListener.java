/*
 * Single-method callback that reports the outcome of a password change as an IGGException.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.error.IGGException;

/*
 * Class：IGGEmailPasswordModifyListener
 * Description：修改密码结果回调接口
 */
public interface IGGEmailPasswordModifyListener {
    void onResult(IGGException error);
}
