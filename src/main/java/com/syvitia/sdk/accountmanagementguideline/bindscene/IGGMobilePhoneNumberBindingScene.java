/*
 * Wraps PhoneNumberAuthentication for binding a mobile number. sendBindingVerificationCode
 * forwards the number and passes the resulting error and VerificationCountdown straight to the
 * caller's listener.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.mobilephonenumberauthentication.PhoneNumberAuthentication;
import com.syvitia.sdk.account.mobilephonenumberauthentication.countdown.VerificationCountdown;
import com.syvitia.sdk.error.IGGException;

/**
 * <p>
 * Description: 账号管理规范手机号绑定
 * </p>
 */
class IGGMobilePhoneNumberBindingScene {

    public interface IGGMobilePhoneNumberCheckCandidateListener {
        void onComplete(IGGException exception, boolean candidateState, String e);
    }

    public interface IGGSendVerificationCodeListener {
        void onComplete(IGGException exception, VerificationCountdown countdown);
    }

    public interface IGGBindMobilePhoneNumberListener {
        void onComplete(IGGException exception, String iggId);
    }

    /**
     * Created once per scene, so every code send made through one instance shares it.
     */
    private PhoneNumberAuthentication phoneAuthentication;

    public IGGMobilePhoneNumberBindingScene() {
        phoneAuthentication = new PhoneNumberAuthentication();
    }

    public void checkPhoneNumberCandidate(String phoneNumber, final IGGMobilePhoneNumberCheckCandidateListener listener){
        // Not implemented.
    }

    public void sendBindingVerificationCode(String phoneNumber, final IGGSendVerificationCodeListener listener) {
        // No state is kept here. The countdown object and the error are relayed exactly as
        // received.
        phoneAuthentication.sendBindingVerificationCode(phoneNumber, new PhoneNumberAuthentication.VerificationCallback() {
            @Override
            public void onComplete(IGGException e, VerificationCountdown countdown) {
                listener.onComplete(e, countdown);
            }
        });
    }

    public void bindPhoneNumber(String phoneNumber, String code, final IGGBindMobilePhoneNumberListener listener) {
        // Not implemented.
    }


}
