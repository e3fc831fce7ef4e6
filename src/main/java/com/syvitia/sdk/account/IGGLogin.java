/*
 * Sends each account operation through one IGGAccountService, as an operation name, a parameter
 * map, a code map and an unknown-error code, and turns the answer into a listener call. Login
 * operations pass through login into finishLogin, which builds the session with
 * IGGSession.quickCreate, so the session is stored and current before the listener runs. start
 * restores the stored session first and also ends in finishLogin. The check methods only read the
 * bind state. A shared singleton holds the service and the delegate.
 */
package com.syvitia.sdk.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvitia.sdk.IGGAppProfile;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.eventcollection.internal.DeviceEventReporter;
import com.syvitia.sdk.service.IGGAccountService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the player in on the account server (IGGAccountService): as this device's guest, with a
 * third-party account or an email, or by restoring the stored session (start). A login makes its
 * session current and stores it. Listeners are called on the main thread, never with a null
 * exception.
 */
public class IGGLogin {
    /**
     * The account server's shortErrCode for an access key it no longer accepts.
     */
    private static final String SESSION_EXPIRED = "100007";

    /**
     * Created lazily by sharedInstance; because that method is synchronized, two threads cannot
     * make two instances.
     */
    private static IGGLogin instance;

    private final IGGAccountService service = new IGGAccountService();
    /**
     * Read when a verify answer arrives, not when start is called, so a delegate set in between is
     * still told.
     */
    private IGGLoginDelegate delegate;

    public interface IGGCheckAccountBindStateListener {
        void onComplete(IGGException exception, String iggId, boolean hasBound, boolean boundSameWayInOtherGame);
    }

    public static synchronized IGGLogin sharedInstance() {
        if (instance == null) {
            instance = new IGGLogin();
        }
        return instance;
    }

    private IGGLogin() {
    }

    /**
     * Replaces the delegate told of expired sessions.
     */
    public void setLoginDelegate(IGGLoginDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Restores the stored session and has the server verify its access key. Without a stored
     * session the listener gets 110101; when the key has expired the delegate is told as well.
     */
    public void start(final IGGLoginListener listener) {
        final IGGSession session = IGGSession.restoreAsCurrent();
        // An empty IGG id or access key means nothing usable was stored. No request is made, and
        // the error reaches the listener on the main thread after this call returns.
        if (!session.isValid()) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onLoginFinished(IGGException.exception(IGGAccountErrorCode.AUTO_LOGIN_ERROR_FOR_UNKNOW), null));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("iggid", session.getIGGId());
        params.put("access_key", session.getAccesskey());
        // The restored session is already current. On success, finishLogin replaces it with a new
        // session built from the server's answer.
        service.request("verifyAccessKey", params, IGGErrorCodeMaps.REQUEST_VERIFY_ACCESS_KEY_CODE_MAP,
                IGGAccountErrorCode.REQUEST_VERIFY_ACCESS_KEY_ERROR_FOR_UNKNOW, (e, result) -> {
                    // The delegate hears of the expiry before the listener gets the error; the
                    // stored session is not cleared here.
                    if (SESSION_EXPIRED.equals(e.getBaseErrorCode()) && delegate != null) {
                        delegate.onSessionExpired(session);
                    }
                    // The login type and the third-party key come from the restored session, not
                    // from the server's answer.
                    finishLogin(e, session.getLoginType(), result, session.getThirdPlatformAccessKey(), listener);
                });
    }

    public void checkDeviceHasBind(IGGCheckAccountBindStateListener listener) {
        check("checkDevice", deviceParams(), IGGErrorCodeMaps.CHECK_DEVICE_BIND_STATE_CODE_MAP,
                IGGAccountErrorCode.CHECK_DEVICE_BIND_STATE_ERROR_FOR_UNKNOW, listener);
    }

    public void checkThirdPartyAccountHasBind(IGGThirdPartyAuthorizationProfile profile, IGGCheckAccountBindStateListener listener) {
        check("checkThirdPartyAccount", thirdPartyParams(profile), IGGErrorCodeMaps.CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP,
                IGGAccountErrorCode.CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_ERROR_FOR_UNKNOW, listener);
    }

    public void checkEmailHasBind(String email, IGGCheckAccountBindStateListener listener) {
        check("checkEmail", emailParams(email, null), IGGErrorCodeMaps.CHECK_EMAIL_BIND_STATE_CODE_MAP,
                IGGAccountErrorCode.CHECK_EMAIL_BIND_STATE_ERROR_FOR_UNKNOW, listener);
    }

    /**
     * Logs in to the account this device is bound to.
     */
    public void loginAsGuest(IGGLoginListener listener) {
        login("guestLogin", deviceParams(), IGGErrorCodeMaps.GUEST_LOGIN_CODE_MAP,
                IGGAccountErrorCode.GUEST_LOGIN_ERROR_FOR_UNKNOW, IGGLoginType.GUEST, null, listener);
    }

    /**
     * Creates an account bound to this device and logs in to it.
     */
    public void createAndLoginWithDevice(IGGLoginListener listener) {
        login("createDeviceAccount", deviceParams(), IGGErrorCodeMaps.CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP,
                IGGAccountErrorCode.CREATE_AND_LOGIN_WITH_DEVICE_ERROR_FOR_UNKNOW, IGGLoginType.GUEST, null, listener);
    }

    public void loginWithThirdPartyAccount(IGGThirdPartyAuthorizationProfile profile, IGGLoginListener listener) {
        // The login type is looked up by the profile's platform name. The profile's token is
        // stored in the session as its third-party access key.
        login("thirdPartyLogin", thirdPartyParams(profile), IGGErrorCodeMaps.THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP,
                IGGAccountErrorCode.THIRD_PARTY_ACCOUNT_LOGIN_ERROR_FOR_UNKNOW,
                IGGLoginType.getInstanceFromTypeName(profile.getPlatform()), profile.getToken(), listener);
    }

    public void createAndLoginWithThirdPartyAuthorization(IGGThirdPartyAuthorizationProfile profile, IGGLoginListener listener) {
        login("createThirdPartyAccount", thirdPartyParams(profile), IGGErrorCodeMaps.CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP,
                IGGAccountErrorCode.CREATE_AND_LOGIN_WITH_THIRDPARTY_ERROR_FOR_UNKNOW,
                IGGLoginType.getInstanceFromTypeName(profile.getPlatform()), profile.getToken(), listener);
    }

    /**
     * Creates an email account with the verification code sent for creating it, and logs in.
     */
    public void createAndLoginWithNewEmail(String email, String password, String code, IGGLoginListener listener) {
        Map<String, String> params = emailParams(email, password);
        params.put("code", code);
        // Uses the same server operation as createAndLoginWithEmail, but adds the code and uses
        // its own code map, so the two report different errors.
        login("createEmailAccount", params, IGGErrorCodeMaps.CREATE_AND_LOGIN_WITH_NEW_EMAIL_CODE_MAP,
                IGGAccountErrorCode.CREATE_AND_LOGIN_WITH_NEW_EMAIL_ERROR_FOR_UNKNOW, IGGLoginType.Email, null, listener);
    }

    public void createAndLoginWithEmail(String email, String password, IGGLoginListener listener) {
        login("createEmailAccount", emailParams(email, password), IGGErrorCodeMaps.CREATE_AND_LOGIN_WITH_EMAIL_CODE_MAP,
                IGGAccountErrorCode.CREATE_AND_LOGIN_WITH_EMAIL_ERROR_FOR_UNKNOW, IGGLoginType.Email, null, listener);
    }

    public void loginWithEmail(String email, String password, IGGLoginListener listener) {
        login("emailLogin", emailParams(email, password), IGGErrorCodeMaps.EMAIL_LOGIN_CODE_MAP,
                IGGAccountErrorCode.EMAIL_LOGIN_ERROR_FOR_UNKNOW, IGGLoginType.Email, null, listener);
    }

    private void check(String op, Map<String, String> params, Map<String, String> codeMap, String unknownCode,
                       final IGGCheckAccountBindStateListener listener) {
        service.request(op, params, codeMap, unknownCode, (e, result) -> {
            // On an error the result is not read: the listener gets a null id and false for both
            // flags.
            if (e.isOccurred()) {
                listener.onComplete(e, null, false, false);
            } else {
                // getString and getBoolean throw JSONException when the answer lacks one of these
                // keys.
                listener.onComplete(e, result.getString("iggid"), result.getBoolean("has_bound"), result.getBoolean("bound_in_other_game"));
            }
        });
    }

    private void login(String op, Map<String, String> params, Map<String, String> codeMap, String unknownCode,
                       final IGGLoginType loginType, final String thirdPlatformAccessKey, final IGGLoginListener listener) {
        // loginType and thirdPlatformAccessKey are not sent to the server; they go only into the
        // session made from the answer.
        service.request(op, params, codeMap, unknownCode, (e, result) -> finishLogin(e, loginType, result, thirdPlatformAccessKey, listener));
    }

    /**
     * A successful login's answer (iggid, access_key, has_bind, time_to_verify, third_platform_id)
     * becomes the current, stored session.
     */
    private void finishLogin(IGGException e, IGGLoginType loginType, JSONObject result, String thirdPlatformAccessKey,
                             IGGLoginListener listener) throws JSONException {
        // On an error no session is made, and the stored session is left as it was.
        if (e.isOccurred()) {
            listener.onLoginFinished(e, null);
            return;
        }
        String iggId = result.getString("iggid");
        // quickCreate writes the session to storage and makes it current. third_platform_id is
        // optional and becomes an empty string when absent, while the other keys are required.
        IGGSession session = IGGSession.quickCreate(loginType, iggId, result.getString("access_key"), result.getBoolean("has_bind"),
                result.getLong("time_to_verify"), thirdPlatformAccessKey, result.optString("third_platform_id"));
        // Only successful logins reach this line, so the last login time marks the last success.
        IGGAppProfile.sharedInstance().updateLastLoginTime();
        // An empty id is not reported to the device event reporter.
        if (!TextUtils.isEmpty(iggId)) {
            DeviceEventReporter.Companion.obtain(IGGSDK.sharedInstance().getApplication()).onIggIdChanged(iggId);
        }
        listener.onLoginFinished(e, session);
    }

    /**
     * A new map is made on every call, so a caller may add keys without affecting other calls.
     */
    private static Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        // The guest login, the device account creation and the device check all send this guest
        // device id.
        params.put("device_id", IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
        return params;
    }

    private static Map<String, String> thirdPartyParams(IGGThirdPartyAuthorizationProfile profile) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", profile.getPlatform());
        // The credential sent is the profile's string form.
        params.put("credential", profile.toString());
        return params;
    }

    private static Map<String, String> emailParams(String email, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // checkEmailHasBind passes a null password, and a HashMap keeps a null value under its
        // key.
        params.put("password", password);
        return params;
    }
}
