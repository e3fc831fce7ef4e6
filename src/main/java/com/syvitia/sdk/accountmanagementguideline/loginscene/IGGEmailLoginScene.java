/*
 * Guides email login and account creation. checkEmailRegistration asks IGGLogin whether the
 * address is bound and, when it is free, stores it as the history email on emailAuthentication.
 * sendCreationVerificationCode also stores the address once a send completes.
 * createAndLoginWithNewEmail creates an account using a code, createAndLoginWithEmail creates one
 * with a password only, and loginWithEmail signs in. Each of these three forwards the error and
 * IGGSession from IGGLogin unchanged.
 */
package com.syvitia.sdk.accountmanagementguideline.loginscene;

import android.content.Context;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.error.IGGException;

/**
 * 邮箱登录流程
 */
@Deprecated
class IGGEmailLoginScene {

    public interface IGGEmailLoginCheckListener {
        void onComplete(IGGException exception, IGGAccountEmailAuthentication.IGGCandidateState result, String iggId);
    }

    public interface IGGSendEmailVerificationCodeListener {
        void onComplete(IGGException exception, IGGEmailVerficationCodeSenderResult result);
    }

    public interface IGGEmailCreateAndLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    public interface IGGEmailPasswodLoginListener {
        void onComplete(IGGException exception, IGGSession session);
    }

    /**
     * Keeps the history email written by the check and by the code send. Nothing in this class
     * reads it back.
     */
    private IGGAccountEmailAuthentication emailAuthentication;

    public IGGEmailLoginScene(Context context) {
        emailAuthentication = new IGGAccountEmailAuthentication(context);
    }

    public void checkEmailRegistration(final String email, final IGGEmailLoginCheckListener listener) {

        IGGLogin.sharedInstance().checkEmailHasBind(email, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean isOtherGameAccount) {
                // On error the state is UNAVAIABLE with a null iggId, and the history email is not
                // touched.
                if (e.isNone()) {
                    if (hasBound) {
                        // An email already bound to an account is reported as UNAVAIABLE even
                        // though it could be logged into; it is passed with its iggId.
                        listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, iggId);
                    } else {
                        // Both free outcomes store the address. AVALIABLE_BOUND_IN_OTHER_GAME
                        // tells the caller that the address is already used by another game.
                        if (isOtherGameAccount) {
                            emailAuthentication.setHistoryEmail(email);
                            listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME, iggId);

                        } else {
                            emailAuthentication.setHistoryEmail(email);
                            listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.AVALIABLE, iggId);
                        }
                    }
                } else {
                    listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, null);
                }

            }
        });
    }

    public void sendCreationVerificationCode(final String email, final IGGSendEmailVerificationCodeListener listener) {
        emailAuthentication.sendVerificationCodeForCreating(email, new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException e, IGGEmailVerficationCodeSenderResult result) {
                // Runs for every send result, so the address is stored even when e reports an
                // error.
                emailAuthentication.setHistoryEmail(email);
                listener.onComplete(e, result);
            }
        });
    }

    public void createAndLoginWithNewEmail(String email, String password, String code, final IGGEmailCreateAndLoginListener listener) {

        IGGLogin.sharedInstance().createAndLoginWithNewEmail(email, password, code, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                listener.onComplete(e, session);
            }
        });
    }

    /**
     * Unlike createAndLoginWithNewEmail, no verification code is passed.
     */
    public void createAndLoginWithEmail(String email, String password, final IGGEmailCreateAndLoginListener listener) {
        IGGLogin.sharedInstance().createAndLoginWithEmail(email, password, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException exception, IGGSession session) {
                listener.onComplete(exception, session);
            }
        });
    }

    public void loginWithEmail(String email, String password, final IGGEmailPasswodLoginListener listener) {

        // This class requires no earlier check or code send before this call.
        IGGLogin.sharedInstance().loginWithEmail(email, password, new IGGLoginListener() {
            @Override
            public void onLoginFinished(IGGException e, IGGSession session) {
                listener.onComplete(e, session);
            }
        });
    }


}
