/*
 * Holds a Passport token and turns it into a session. login and createAndLogin each wrap the token
 * in a third-party profile tagged "iggaccount" and call IGGLogin. login signs in to the linked
 * account, while createAndLogin creates one and then signs in. Both pass the error and session
 * back to the listener.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

/**
 * <p>
 * Description: IGGPassport 登录上下文
 * </p>
 */
public class IGGPassportLoginContext {
    public interface IGGPassportLoginListener {
        /**
         * 登录完成时触发
         *
         * @param exception 错误对象
         * @param session   IGGSession 登录的账户会话对象
         */
        void onComplete(IGGException exception, IGGSession session);
    }

    public interface IGGPassportCreateAndLoginListener {
        /**
         * 回调触发时执行的方法
         *
         * @param exception 错误对象
         * @param session   IGGSession 登录的账户会话对象
         */
        void onComplete(IGGException exception, IGGSession session);
    }

    /**
     * Set once in the constructor and reused by both calls, so one context can try login and then
     * createAndLogin.
     */
    private String token;

    /** 创建登录所需上下文 **/
    public IGGPassportLoginContext(String token) {
        this.token = token;
    }

    public void login(final IGGPassportLoginListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("iggaccount");
        profile.setToken(token);
        IGGLogin.sharedInstance().loginWithThirdPartyAccount(profile, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                // login tolerates a null listener, whereas createAndLogin calls its listener
                // directly.
                if (listener != null ) {
                    listener.onComplete(e, session);
                }
            }
        });
    }

    public void createAndLogin(final IGGPassportCreateAndLoginListener listener) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("iggaccount");
        profile.setToken(token);
        // Builds the same profile as login, but asks IGGLogin to create an account for the token
        // first.
        IGGLogin.sharedInstance().createAndLoginWithThirdPartyAuthorization(profile, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                listener.onComplete(e, session);
            }
        });
    }
}
