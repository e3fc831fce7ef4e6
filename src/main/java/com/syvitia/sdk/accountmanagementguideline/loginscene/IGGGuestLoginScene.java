/*
 * Covers device-based guest login through IGGLogin. checkCandidate asks whether this device is
 * already bound, login signs in as a guest, and createAndLogin creates a device account and signs
 * in. Each callback goes to the caller as received, and no state is kept.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;

/**
 * <p>
 * Description: 游客账户登录（设备账户、guest）
 * </p>
 */
public class IGGGuestLoginScene {

    public interface IGGGuestLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    public interface IGGGuestCreateAndLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    public interface IGGGuestLoginCheckingListener {
        void onComplete(IGGException exception, boolean hasBound, String iggId);
    }

    public void checkCandidate(final IGGGuestLoginCheckingListener listener) {
        IGGLogin.sharedInstance().checkDeviceHasBind(new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean isOtherGameAccount) {
                // isOtherGameAccount is dropped, so only the bound flag and the iggId reach the
                // caller.
                listener.onComplete(e, hasBound, iggId);
            }
        });
    }

    public void login(final IGGGuestLoginListener listener) {
        IGGLogin.sharedInstance().loginAsGuest(new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                listener.onComplete(e, session);
            }
        });
    }

    public void createAndLogin(final IGGGuestCreateAndLoginListener listener) {
        // Unlike login, this creates a device account before signing in.
        IGGLogin.sharedInstance().createAndLoginWithDevice(new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                listener.onComplete(e, session);
            }
        });
    }
}
