/*
 * Supplies the values the password-change page URL needs: the game id from the SDK singleton, the
 * current session's access key, and the default locale's language code.
 */
package com.syvitia.sdk.account.emailauthentication;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

import java.util.Locale;

/*
 * Class：IGGEmailPasswordModificationDefaultCompatProxy
 * Description：用于修改密码弹窗
 */
public class IGGEmailPasswordModificationDefaultCompatProxy implements IGGEmailPasswordDialogCompatProxy {

    @Override
    public String getGameId() {
        return IGGSDK.sharedInstance().getGameId();
    }

    @Override
    public String getAccessKey() {
        // Reads the static current session, so a session must exist before the modification dialog
        // is shown.
        return IGGSession.currentSession.getAccesskey();
    }

    @Override
    public String getLang() {
        return Locale.getDefault().getLanguage();
    }
}
