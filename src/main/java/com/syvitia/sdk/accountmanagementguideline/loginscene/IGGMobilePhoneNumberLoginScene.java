/*
 * Wraps PhoneNumberAuthentication for mobile-number login and account creation.
 * sendLoginVerificationCode and sendCreationVerificationCode each send a code for their own
 * purpose and relay the error and VerificationCountdown unchanged. restoreSession rebuilds a
 * session through IGGSession.quickCreate from the fields of an existing one.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.mobilephonenumberauthentication.PhoneNumberAuthentication;
import com.syvitia.sdk.account.mobilephonenumberauthentication.countdown.VerificationCountdown;
import com.syvitia.sdk.error.IGGException;

/**
 * <p>
 * Description: 账号管理规范手机号登录
 * </p>
 */
class IGGMobilePhoneNumberLoginScene {

    public interface IGGMobilePhoneNumberCheckCandidateListener {
        void onComplete(IGGException exception, boolean candidateState, String e);
    }

    public interface IGGSendVerificationCodeListener {
        void onComplete(IGGException exception, VerificationCountdown countdown);
    }

    public interface IGGMobilePhoneNumberLoginListener {
        void onComplete(IGGException exception, IGGSession iggSession);
    }

    /**
     * Shared by the login-code send and the creation-code send.
     */
    private PhoneNumberAuthentication phoneAuthentication;

    public IGGMobilePhoneNumberLoginScene() {
        phoneAuthentication = new PhoneNumberAuthentication();
    }

    public void checkPhoneNumberCandidate(String phoneNumber, final IGGMobilePhoneNumberCheckCandidateListener listener){
        // Not implemented.
    }

    public void sendLoginVerificationCode(String phoneNumber, final IGGSendVerificationCodeListener listener) {
        // Sends the code for logging in to an existing account.
        phoneAuthentication.sendLoginVerificationCode(phoneNumber, new PhoneNumberAuthentication.VerificationCallback() {
            @Override
            public void onComplete(IGGException e, VerificationCountdown countdown) {
                listener.onComplete(e, countdown);
            }
        });
    }

    public void loginWithPhoneNumber(String phoneNumber, String code, final IGGMobilePhoneNumberLoginListener listener) {
        // Not implemented.
    }

    public void sendCreationVerificationCode(String phoneNumber, final IGGSendVerificationCodeListener listener) {
        // Kept separate from the login send so that the code is issued for creating an account.
        phoneAuthentication.sendCreationVerificationCode(phoneNumber, new PhoneNumberAuthentication.VerificationCallback() {
            @Override
            public void onComplete(IGGException e, VerificationCountdown countdown) {
                listener.onComplete(e, countdown);
            }
        });
    }

    public void createAndLoginWithPhoneNumber(String phoneNumber, String code, final IGGMobilePhoneNumberLoginListener listener) {
        // Not implemented.
    }

    /** 账户恢复（获取Session） */
    public void restoreSession(IGGSession session){
        // Copies these fields from session into quickCreate: login type, iggId, access key, bind
        // flag, verify time, and the third-party key and id. session must not be null, because it
        // is dereferenced at once.
        IGGSession.quickCreate(session.getLoginType(), session.getIGGId(), session.getAccesskey(),
                session.isHasBind(), session.getTimeToVerify(), session.getThirdPlatformAccessKey(), session.getThirdPlatformId());
    }
}
