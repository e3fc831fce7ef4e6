/*
 * Supplies the password-retrieve page values: the SDK's game id and the default locale's language.
 * It returns no access key, and the retrieve dialog's URL does not use one.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.IGGSDK;

import java.util.Locale;

/*
 * Class：IGGEmailPasswordRetrieveDefaultCompatProxy
 * Description：用于找回密码弹窗兼容代理
 */
public class IGGEmailPasswordRetrieveDefaultCompatProxy implements IGGEmailPasswordDialogCompatProxy {

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getAccessKey() {
        return null;
    }
}
