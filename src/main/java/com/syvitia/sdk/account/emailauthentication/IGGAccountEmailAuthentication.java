package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.service.IGGAccountService;
import com.syvitia.util.LocalStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Email accounts on the account server (IGGAccountService): sends verification codes (for a
 * password reset, a binding or a new account), changes the password of the current session's
 * email, resets a password with a code, and keeps the email the player last chose (the history
 * email). Listeners are called on the main thread.
 */
public class IGGAccountEmailAuthentication {
    /**
     * Key of the history email in the "email_authentication" storage, kept apart from the
     * session's storage.
     */
    private static final String HISTORY_EMAIL = "history_email";

    private final IGGAccountService service = new IGGAccountService();
    private final LocalStorage storage;

    /**
     * Whether an email can be taken: not when bound to an account of this game.
     */
    public enum IGGCandidateState {
        UNAVAIABLE,
        AVALIABLE,
        AVALIABLE_BOUND_IN_OTHER_GAME
    }

    public IGGAccountEmailAuthentication(Context context) {
        storage = new LocalStorage(context, "email_authentication");
    }

    public void sendVerificationCodeForReset(String email, IGGEmailVerficationCodeSenderListener listener) {
        sendVerificationCode("reset", email, IGGErrorCodeMaps.SEND_EMAIL_VERIFICATIONCODE_RESET_CODE_MAP,
                IGGAccountErrorCode.SEND_EMAIL_VERIFICATIONCODE_RESET_ERROR_FOR_UNKNOW, listener);
    }

    public void sendVerificationCodeForBinding(String email, IGGEmailVerficationCodeSenderListener listener) {
        sendVerificationCode("bind", email, IGGErrorCodeMaps.SEND_EMAIL_VERIFICATIONCODE_BINDING_CODE_MAP,
                IGGAccountErrorCode.SEND_EMAIL_VERIFICATIONCODE_BINDING_ERROR_FOR_UNKNOW, listener);
    }

    public void sendVerificationCodeForCreating(String email, IGGEmailVerficationCodeSenderListener listener) {
        sendVerificationCode("create", email, IGGErrorCodeMaps.SEND_EMAIL_VERIFICATIONCODE_CREATING_CODE_MAP,
                IGGAccountErrorCode.SEND_EMAIL_VERIFICATIONCODE_CREATING_ERROR_FOR_UNKNOW, listener);
    }

    /**
     * Sets a new password for the email bound to the current session's account.
     */
    public void modifyEmailPassword(String email, String newPassword, final IGGEmailPasswordModifyListener listener) {
        Map<String, String> params = new HashMap<>();
        // Uses the current session's key at call time; it is "" when no session is current.
        params.put("access_key", IGGSession.currentSession.getAccesskey());
        params.put("email", email);
        params.put("password", newPassword);
        service.request("modifyEmailPassword", params, IGGErrorCodeMaps.MODIFY_EMAIL_PASSWORD_CODE_MAP,
                IGGAccountErrorCode.MODIFY_EMAIL_PASSWORD_ERROR_FOR_UNKNOW, (e, result) -> listener.onResult(e));
    }

    /**
     * Sets a new password for an email with the code sent for resetting it.
     */
    public void resetEmailPassword(String email, String code, String newPassword, final IGGEmailPasswordResetListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        params.put("password", newPassword);
        // No access key is sent, so a reset works without a session.
        service.request("resetEmailPassword", params, IGGErrorCodeMaps.RESET_EMAIL_PASSWORD_CODE_MAP,
                IGGAccountErrorCode.RESET_EMAIL_PASSWORD_ERROR_FOR_UNKNOW, (e, result) -> listener.onResult(e));
    }

    public void setHistoryEmail(String email) {
        // Keeps one email; each call overwrites the last.
        storage.writeString(HISTORY_EMAIL, email);
    }

    public String getHistoryEmail() {
        return storage.readString(HISTORY_EMAIL);
    }

    /**
     * The scenario strings sent are "reset", "bind" and "create".
     */
    private void sendVerificationCode(String scenario, String email, Map<String, String> codeMap, String unknownCode,
                                      final IGGEmailVerficationCodeSenderListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("scenario", scenario);
        // The key goes with every scenario, "" without a current session.
        params.put("access_key", IGGSession.currentSession.getAccesskey());
        service.request("sendEmailVerificationCode", params, codeMap, unknownCode, (e, result) -> {
            IGGEmailVerficationCodeSenderResult sent = null;
            // A result exists only on success, its countdown taken from the answer's "countdown".
            if (e.isNone()) {
                sent = new IGGEmailVerficationCodeSenderResult();
                sent.setCountdown(result.getInt("countdown"));
            }
            listener.onSend(e, sent);
        });
    }
}
