/*
 * Serves password recovery for email accounts: it checks whether an email can be used, sends reset
 * verification codes, and changes a password either without or with a code. Each call forwards to
 * IGGLogin or to one IGGAccountEmailAuthentication built from the context at construction, and
 * relays the callback result unchanged. Only checkCandidate reshapes its answer, turning the bind
 * check into an IGGCandidateState.
 */
package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordModifyListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordResetListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.error.IGGException;

public class IGGEmailPasswordResetScene {

    /**
     * Built once in the constructor and shared by every method of this scene.
     */
    private IGGAccountEmailAuthentication accountEmailAuthentication;

    public IGGEmailPasswordResetScene(final Context context) {
        this.accountEmailAuthentication = new IGGAccountEmailAuthentication(context);
    }

    /**
     * Gets the candidate state; UNAVAIABLE also accompanies any error, so check the error before
     * trusting the state.
     */
    public interface IGGEmailStateListener {
        void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState state);
    }

    /**
     * Gets the send result or the error from the email authentication unchanged.
     */
    public interface IGGSendVerificationCodeListener {
        void onComplete(IGGException e, IGGEmailVerficationCodeSenderResult result);
    }

    public interface IGGEmailUpdatePasswordListener {
        void onComplete(IGGException error);
    }

    public interface IGGEmailResetPasswordListener {
        void onComplete(IGGException error);
    }

    /**
     * Check the candidate state.
     * 
     * @param email email The email of login candidate.
     * @param listener The callback.
     */
    public void checkCandidate(final String email, final IGGEmailStateListener listener) {
        // Precedence: an error gives UNAVAIABLE; otherwise being bound here gives UNAVAIABLE,
        // being bound with the same login way in another game gives AVALIABLE_BOUND_IN_OTHER_GAME,
        // and neither gives AVALIABLE.
        IGGLogin.sharedInstance().checkEmailHasBind(email,new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException error, String iggId, boolean isBound, boolean isBoundWithSameLoginWayInOtherGame) {
                if (error.isNone()) {
                    // isBound wins over the other-game flag when both are true.
                    if (isBound) {
                        listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE);
                    } else if (isBoundWithSameLoginWayInOtherGame) {
                        listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME);
                    } else {
                        listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE);
                    }
                } else {
                    listener.onComplete(error, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE);
                }
            }
        });
    }

    /**
     * Send verification code by email
     *
     * @param email The email.
     * @param listener The callback.
     */
    public void sendVerificationCode(final String email, final IGGSendVerificationCodeListener listener) {
        // Passes the error and result straight through to the caller's listener.
        this.accountEmailAuthentication.sendVerificationCodeForReset(email, new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException error, IGGEmailVerficationCodeSenderResult result) {
                listener.onComplete(error, result);
            }
        });
    }

    /**
     * Update password by login.
     * 
     * @param email The email.
     * @param newPassword The new password.
     * @param listener The callback.
     */
    public void reset(String email, String newPassword, final IGGEmailUpdatePasswordListener listener) {
        // This three-argument overload takes no code and calls modifyEmailPassword; the
        // four-argument one below takes a code and calls resetEmailPassword, so the argument count
        // picks the operation.
        this.accountEmailAuthentication.modifyEmailPassword(email, newPassword, new IGGEmailPasswordModifyListener() {
            @Override
            public void onResult(IGGException error) {
                listener.onComplete(error);
            }
        });
    }

    /**
     * Reset password by code.
     * 
     * @param email The email.
     * @param verificationCode The verification code which send to the email.
     * @param newPassword The new password.
     * @param listener The callback.
     */
    public void reset(String email, String verificationCode, String newPassword, final IGGEmailResetPasswordListener listener) {
        // The emailed code goes second, between the email and the new password.
        this.accountEmailAuthentication.resetEmailPassword(email, verificationCode, newPassword, new IGGEmailPasswordResetListener() {
            @Override
            public void onResult(IGGException error) {
                listener.onComplete(error);
            }
        });
    }

}
