/*
 * Binds an IGG Passport account to the current session in two stages. First, bind starts a
 * Passport login through PassportLoginManager with the given Activity. When that login returns a
 * token, the token is wrapped in a third-party profile tagged "iggaccount" and bound through the
 * guideline proxy's session. The binding profile from that call is recorded with the guideline
 * before the listener hears the result. The host Activity forwards its results through
 * onActivityResult on the same instance, so that PassportLoginManager can complete a login begun
 * by bind.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.iggpassport.PassportLoginManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.PassportLoginResult;
import com.syvitia.sdk.account.iggpassport.callback.PassportLoginCallback;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IGGPassportBindingScene {
    /**
     * 绑定IGG Passport 回调
     */
    public interface IGGPassportBindingListener {
        /**
         * 绑定结束
         *
         * @param error 错误对象
         * @param iggId 绑定的账户的iggId
         */
        void onComplete(IGGException error, String iggId);
    }

    private static final String TAG = "IGGPassportBindingScene";

    /**
     * Owns the Passport login state, which has to last from bind until onActivityResult.
     */
    private PassportLoginManager passportAuthentication;

    public IGGPassportBindingScene() {
        passportAuthentication = new PassportLoginManager();
    }

    /**
     * 设置 IGGPassport Login 返回方式
     *
     * @param behavior 返回模式
     * @return IGGPassport Login依赖对象
     */
    public IGGPassportBindingScene setBehavior(IGGPassportLoginBehavior behavior) {
        // Returns this so the behavior can be chained before bind.
        passportAuthentication.setLoginBehavior(behavior);
        return this;
    }

    /**
     * 绑定IGG Passport
     *
     * @param activity 返回接收
     * @param listener 绑定结果回调监听
     */
    public void bind(Activity activity, final IGGPassportBindingListener listener) {
        passportAuthentication.login(16642, activity, new PassportLoginCallback() {
            @Override
            public void onResult(@NotNull IGGException exception, @Nullable final PassportLoginResult passportLoginResult) {
                // A failed login is reported with a null iggId and no bind is tried. The listener
                // may be null in this branch only.
                if (exception.isOccurred()) {
                    if (listener != null) {
                        listener.onComplete(exception, null);
                    }

                } else {
                    // No error but no result: reported as IGG_PASSPORT_AUTH_UNKNOWN, wrapping an
                    // exception of the same code as its underlying cause, with no bind attempted.
                    if (passportLoginResult == null) {
                        Log.e(TAG, "数据异常！");
                        listener.onComplete(
                                IGGException.exception(IGGAccountErrorCode.IGG_PASSPORT_AUTH_UNKNOWN).underlyingException(IGGException.exception(IGGAccountErrorCode.IGG_PASSPORT_AUTH_UNKNOWN)),
                                null);
                        return;
                    }
                    // Only the Passport token goes into the profile. The "iggaccount" tag matches
                    // the one IGGPassportLoginContext uses for login.
                    IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
                    profile.setPlatform("iggaccount");
                    profile.setToken(passportLoginResult.getToken());
                    IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToThirdPartyAccount(profile, new IGGSession.IGGBindThirdPartyAccountListener() {
                        @Override
                        public void onComplete(IGGException e, String iggId, IGGUserBindingProfile iggUserBindingProfile) {
                            // The returned profile is added whatever e reports, and this happens
                            // before the caller is told.
                            IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(iggUserBindingProfile);
                            listener.onComplete(e, iggId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Should pass the onActivityResult to here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to PassportLoginManager so it can finish a login started by bind.
        passportAuthentication.onActivityResult(requestCode, resultCode, data);
    }
}
