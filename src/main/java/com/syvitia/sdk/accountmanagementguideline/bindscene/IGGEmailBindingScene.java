/*
 * Drives an email bind for the current session. checkEmailBinding asks IGGLogin whether an address
 * is already bound. When the address is free, it stores that address as the history email on the
 * shared emailAuthentication object. sendBindingVerificationCode then mails a code to that stored
 * address. Either bind method then binds through the guideline proxy's session and, on success,
 * records an email binding profile with the guideline before notifying the caller. The check has
 * to succeed first so that the history email is set before a code is sent.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderListener;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

/**
 * <p>
 * Description: 邮箱绑定流程
 * </p>
 */
@Deprecated
class IGGEmailBindingScene {

    public interface IGGEmailBindingCheckingListener {
        void onComplete(IGGException e, IGGAccountEmailAuthentication.IGGCandidateState state, String email);
    }

    public interface IGGSendEmailVerificationCodeListener {
        void onComplete(IGGException e, IGGEmailVerficationCodeSenderResult result);
    }

    public interface IGGEmailVerificationCodeBindingListener {
        void onComplete(IGGException e, String email);
    }

    public interface IGGEmailPasswordBindingListener {
        void onComplete(IGGException e, String email);
    }

    /**
     * Holds the history email between checkEmailBinding and sendBindingVerificationCode, so both
     * calls must go through the same scene instance.
     */
    private IGGAccountEmailAuthentication emailAuthentication;

    public IGGEmailBindingScene(Context context) {
        emailAuthentication = new IGGAccountEmailAuthentication(context);
    }

    public void checkEmailBinding(final String email, final IGGEmailBindingCheckingListener listener) {
        IGGLogin.sharedInstance().checkEmailHasBind(email, new IGGLogin.IGGCheckAccountBindStateListener() {
            @Override
            public void onComplete(IGGException e, String iggId, boolean hasBound, boolean isOtherGameAccount) {
                // On error the state is UNAVAIABLE with a null third argument, and the history
                // email is left unchanged.
                if (e.isNone()) {
                    // A bound address cannot be bound again. The owning iggId, not the address,
                    // travels in the listener's email slot.
                    if (hasBound) {
                        listener.onComplete(e, IGGAccountEmailAuthentication.IGGCandidateState.UNAVAIABLE, iggId);
                    } else {
                        // Both free outcomes store the address for the later code send. They
                        // differ only in the state reported, which lets the caller tell when the
                        // address is already used by another game.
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

    public void sendBindingVerificationCode(final IGGSendEmailVerificationCodeListener listener) {
        // The code goes to the address stored by the last free check, not to one the caller
        // supplies.
        emailAuthentication.sendVerificationCodeForBinding(emailAuthentication.getHistoryEmail(), new IGGEmailVerficationCodeSenderListener() {
            @Override
            public void onSend(IGGException e, IGGEmailVerficationCodeSenderResult result) {
                listener.onComplete(e, result);
            }
        });
    }

    public void bindEmailWithVerificationCode(String email, String password, String code, final IGGEmailVerificationCodeBindingListener listener) {
        // What gets recorded and reported is boundEmail from the callback, not the email argument.
        IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToEmail(email, password, code, new IGGSession.IGGBindEmailListener() {
            @Override
            public void onBind(IGGException e, boolean hasBind, String boundEmail) {
                // The profile is added only when binding succeeds.
                if (e.isNone()) {
                    IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(createBindingProfile(boundEmail));
                }
                listener.onComplete(e, boundEmail);
            }
        });
    }

    public void bindEmailWithPassword(String email, String password, final IGGEmailPasswordBindingListener listener) {
        // Password-only variant, with no code argument. It does not read the history email set by
        // checkEmailBinding.
        IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToEmail(email, password, new IGGSession.IGGBindEmailListener() {
            @Override
            public void onBind(IGGException e, boolean hasBind, String boundEmail) {
                // As with the code-based bind, the profile is recorded before the listener is
                // told, and only when e reports no error.
                if (e.isNone()) {
                    IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(createBindingProfile(boundEmail));
                }
                listener.onComplete(e, boundEmail);
            }
        });
    }

    /**
     * Returns null for a null or empty display, so addUserBindingProfile can receive null when the
     * bind reports no address. Otherwise it builds a bound profile of type "email" that shows the
     * address.
     */
    private IGGUserBindingProfile createBindingProfile(String display) {

        IGGUserBindingProfile profile = null;
        if (!TextUtils.isEmpty(display)) {
            profile = new IGGUserBindingProfile();
            profile.setType("email");
            profile.setHasBound(true);
            profile.setDisplayName(display);
        }

        return profile;
    }

}
