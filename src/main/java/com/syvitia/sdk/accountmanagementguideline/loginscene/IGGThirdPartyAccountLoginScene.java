/*
 * Wraps three calls on the shared IGGLogin instance for a third-party credential: check its
 * binding, log in with it, or create an account and log in. Each method adapts IGGLogin's callback
 * to a scene-specific listener. The three calls are independent of one another. Each listener is
 * called from inside IGGLogin's callback, so it must be non-null.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.error.IGGException;

public class IGGThirdPartyAccountLoginScene {

    public void checkCandidate(final IGGThirdPartyAuthorizationProfile credential, final IGGThirdPartyAccountLoginCheckListener listener) {
        IGGLogin.sharedInstance().checkThirdPartyAccountHasBind(credential, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException exception, String iggId, boolean hasBound, boolean boundSameWayInOtherGame) {
                // Forwards the callback's hasBound as the listener's hasBoundWithSamePlatform and
                // drops the fourth flag.
                listener.onComplete(exception, hasBound, iggId);
            }
        });
    }

    public void login(final IGGThirdPartyAuthorizationProfile credential, final IGGThirdPartyAccountLoginListener listener) {
        IGGLogin.sharedInstance().loginWithThirdPartyAccount(credential, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException exception, IGGSession session) {
                listener.onComplete(exception, session);
            }
        });
    }

    public void createAndLogin(final IGGThirdPartyAuthorizationProfile credential, final IGGThirdPartyAccountCreateAndLoginListener listener) {
        IGGLogin.sharedInstance().createAndLoginWithThirdPartyAuthorization(credential, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException exception, IGGSession session) {
                listener.onComplete(exception, session);
            }
        });
    }

    public interface IGGThirdPartyAccountLoginCheckListener {
        void onComplete(IGGException exception, boolean hasBoundWithSamePlatform, String uid);
    }

    public interface IGGThirdPartyAccountLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    /**
     * Has the same signature as IGGThirdPartyAccountLoginListener but is a distinct type, so the
     * two are not interchangeable.
     */
    public interface IGGThirdPartyAccountCreateAndLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }
}
