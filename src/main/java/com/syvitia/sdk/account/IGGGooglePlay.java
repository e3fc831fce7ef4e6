/*
 * Holds Google re-auth request codes and OAuth2 scope strings, and lists the Google account names
 * on the device through AccountManager, using IGGSDK's application.
 */
package com.syvitia.sdk.account;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.syvitia.sdk.IGGSDK;

public class IGGGooglePlay {


    public static final int REQUEST_CODE_LOGIN_REAUTH = 1001;
    public static final int REQUEST_CODE_BIND_REAUTH = 1002;

    public static final String OAUTH2 = "oauth2:";
    public static final String USERINFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
    public static final String EMAIL_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
    /**
     * Produces "oauth2:" followed by the two scope URLs separated by a space.
     */
    public static final String SCOPES = OAUTH2 + USERINFO_SCOPE + " " + EMAIL_INFO_SCOPE;

    /**
     * 获取本地谷歌账号
     *
     * @return 谷歌账号name
     */
    public static String[] getLocalRegisteredEmails() {
        // Returns an empty array when AccountManager reports no Google accounts; names keep
        // AccountManager's order.
        AccountManager accountManager;
        accountManager = AccountManager.get(IGGSDK.sharedInstance().getApplication());
        Account account[] = accountManager.getAccountsByType("com.google");
        String result[] = new String[account.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = account[i].name;
        }
        return result;
    }

}
