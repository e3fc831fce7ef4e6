/*
 * Starts a passport login through a PassportLoginManager, then asks IGGLogin whether the token it
 * returns is already bound to an account, and hands the outcome to one
 * IGGPassportLoginCheckListener. The chainable setters configure the manager and belong before
 * checkCandidate. The host Activity must pass its results to onActivityResult on this same
 * instance, so the manager that began the login receives them.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.iggpassport.PassportLoginManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.PassportLoginResult;
import com.syvitia.sdk.account.iggpassport.callback.PassportLoginCallback;
import com.syvitia.sdk.error.IGGException;

public class IGGPassportLoginScene {

    private static final String TAG = "IGGPassportLoginScene";

    /**
     * One manager per scene, shared by the setters, checkCandidate and onActivityResult.
     */
    private PassportLoginManager passportLogin = new PassportLoginManager();

    public IGGPassportLoginScene setBehavior(IGGPassportLoginBehavior behavior) {
        passportLogin.setLoginBehavior(behavior);
        return this;
    }

    public IGGPassportLoginScene setGameAudting(boolean enabled) {
        passportLogin.setForAuditing(enabled);
        return this;
    }

    /**
     * Runs two asynchronous steps: the passport login, then, only when it succeeds with a result,
     * the bind-state check on that result's token.
     */
    public void checkCandidate(final Activity activity, final IGGPassportLoginCheckListener listener) {
        passportLogin.login(16641, activity, new PassportLoginCallback() {
            @Override
            public void onResult(IGGException exception, PassportLoginResult result) {
                if (exception.isOccurred()) {
                    if (listener != null) {
                        listener.onComplete(exception, null);
                    }
                } else {
                    // A successful login with no result is reported as IGG_PASSPORT_AUTH_UNKNOWN
                    // wrapping the same code, with a null result object.
                    if (result == null) {
                        Log.e(TAG, "数据异常！");
                        listener.onComplete(IGGException.exception(IGGAccountErrorCode.IGG_PASSPORT_AUTH_UNKNOWN).underlyingException(IGGException.exception(IGGAccountErrorCode.IGG_PASSPORT_AUTH_UNKNOWN)), null);
                    } else {
                        // The passport token is checked as a third-party credential under the
                        // platform name "iggaccount".
                        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
                        profile.setPlatform("iggaccount");
                        profile.setToken(result.getToken());
                        IGGLogin.sharedInstance().checkThirdPartyAccountHasBind(profile, new IGGLogin.IGGCheckAccountBindStateListener() {
                            @Override
                            public void onComplete(IGGException exception, String iggId, boolean hasExistedUsers, boolean hasBoundWithSamePlatform) {
                                IGGPassportLoginResult loginResult = new IGGPassportLoginResult();
                                loginResult.setIGGId(iggId);
                                // hasBound takes the hasExistedUsers flag; the same-platform flag
                                // is not passed on, and the check's exception is forwarded even
                                // when it reports an error.
                                loginResult.setHasBound(hasExistedUsers);
                                // The passport token is carried in the result's context alongside
                                // the IGG id.
                                loginResult.setContext(new IGGPassportLoginContext(result.getToken()));
                                listener.onComplete(exception, loginResult);
                            }
                        });
                    }
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        passportLogin.onActivityResult(requestCode, resultCode, data);
    }

    public interface IGGPassportLoginCheckListener {
        void onComplete(IGGException exception, IGGPassportLoginResult result);
    }

}
