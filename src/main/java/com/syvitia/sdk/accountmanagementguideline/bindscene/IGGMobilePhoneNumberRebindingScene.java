/*
 * Wraps PhoneNumberAuthentication for moving a binding from one mobile number to another.
 * sendVerificationCodeToCurrentPhone takes no number, so PhoneNumberAuthentication decides where
 * that code goes. sendVerificationCodeToNewPhone takes the new number explicitly. Both relay the
 * resulting error and VerificationCountdown unchanged to the caller's listener through the single
 * phoneAuthentication instance.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.mobilephonenumberauthentication.PhoneNumberAuthentication;
import com.syvitia.sdk.account.mobilephonenumberauthentication.countdown.VerificationCountdown;
import com.syvitia.sdk.error.IGGException;

class IGGMobilePhoneNumberRebindingScene {

    public interface IGGSendVerificationCodeToNewPhoneListener {
        void onComplete(IGGException exception, VerificationCountdown countdown);
    }

    public interface IGGSendVerificationCodeToCurrenPhoneListener {
        void onComplete(IGGException exception, VerificationCountdown countdown);
    }

    public interface IGGRebindingcheckCandidateListener {
        /**
         * Callback shape for the candidate check: a bound flag plus a seconds value.
         */
        void onComplete(IGGException exception, boolean hasBound, long sec);
    }

    public interface IGGIdentifyingOldNumberForRebindingListener {
        void onComplete(IGGException exception);
    }

    public interface IGGRebindWithPhoneNumberListener {
        void onComplete(IGGException exception, String iggId);
    }

    /**
     * Both the current-phone and the new-phone sends go through this one instance.
     */
    private PhoneNumberAuthentication phoneAuthentication;

    public IGGMobilePhoneNumberRebindingScene() {
        phoneAuthentication = new PhoneNumberAuthentication();
    }

    public void checkRebindingCandidate(final IGGRebindingcheckCandidateListener listener){
        // Not implemented.
    }

    public void sendVerificationCodeToCurrentPhone(final IGGSendVerificationCodeToCurrenPhoneListener listener){
        // No number is passed in, so the recipient of this code is chosen inside
        // PhoneNumberAuthentication.
        phoneAuthentication.sendVerificationCodeToCurrentPhone(new PhoneNumberAuthentication.VerificationCallback() {
            @Override
            public void onComplete(IGGException exception, VerificationCountdown countdown) {
                listener.onComplete(exception, countdown);
            }
        });
    }

    public void identifyOldPhoneNumber(String verifyCode, final IGGIdentifyingOldNumberForRebindingListener listener){
        // Not implemented.
    }

    public void sendVerificationCodeToNewPhone(String phoneNumber, final IGGSendVerificationCodeToNewPhoneListener listener){
        // The new number is handed on as given, with no checks in this class.
        phoneAuthentication.sendVerificationCodeToNewPhone(phoneNumber, new PhoneNumberAuthentication.VerificationCallback() {
            @Override
            public void onComplete(IGGException exception, VerificationCountdown countdown) {
                listener.onComplete(exception, countdown);
            }
        });
    }

    public void rebindWithPhoneNumber(String phone, String code, final IGGRebindWithPhoneNumberListener listener){
        // Not implemented.
    }

}
