package com.syvitia.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.IGGAccountService;
import com.syvitia.util.LocalStorage;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A player's login: the IGG id, its access key and how it was made. The current session is never
 * null; it is empty until a login or a restore. A login's session is stored, so the next start
 * can restore it. The binding calls go to the account server (IGGAccountService) with the
 * session's access key; their listeners are called on the main thread.
 */
public class IGGSession {
    /**
     * Also the SharedPreferences name that invalidateCurrentSession clears directly.
     */
    private static final String STORAGE_NAME = "igg_session";
    /**
     * The account server's shortErrCode for a third-party account bound to an account of another
     * game.
     */
    private static final int BOUND_IN_OTHER_GAME = 100104;

    /**
     * Public and not synchronized. quickCreate, restoreAsCurrent and invalidateCurrentSession
     * replace it, and setAccesskey changes it in place.
     */
    public static IGGSession currentSession = new IGGSession();

    /**
     * A new session is empty: type NONE and empty strings, so isValid is false.
     */
    private IGGLoginType loginType = IGGLoginType.NONE;
    private String IGGId = "";
    private String accesskey = "";
    private boolean hasBind;
    private long timeToVerify;
    private String thirdPlatformAccessKey = "";
    private String thirdPlatformId = "";

    public interface CheckBoundResultListener {
        /**
         * profiles: one JSON string {"type","key","label"} per bound account, null on an error.
         */
        void onComplete(IGGException exception, List<String> profiles);
    }

    public interface IGGBindThirdPartyAccountListener {
        /**
         * iggId: the account the third-party account is now bound to; on an error the one it was
         * already bound to, if any.
         */
        void onComplete(IGGException exception, String iggId, IGGUserBindingProfile profile);
    }

    public interface IGGBindEmailListener {
        void onBind(IGGException exception, boolean hasBind, String email);
    }

    /**
     * Makes a session, stores it and makes it current.
     */
    public static IGGSession quickCreate(IGGLoginType loginType, String IGGId, String accesskey, boolean hasBind,
                                         long timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
        IGGSession session = new IGGSession();
        // Null arguments become NONE or "", so a created session never holds null.
        session.loginType = loginType == null ? IGGLoginType.NONE : loginType;
        session.IGGId = IGGId == null ? "" : IGGId;
        session.accesskey = accesskey == null ? "" : accesskey;
        session.hasBind = hasBind;
        session.timeToVerify = timeToVerify;
        session.thirdPlatformAccessKey = thirdPlatformAccessKey == null ? "" : thirdPlatformAccessKey;
        session.thirdPlatformId = thirdPlatformId == null ? "" : thirdPlatformId;
        LocalStorage storage = storage();
        // The type is stored by constant name and read back with valueOf. Renaming a constant
        // makes restoring an older stored session throw IllegalArgumentException.
        storage.writeString("loginType", session.loginType.name());
        storage.writeString("IGGId", session.IGGId);
        storage.writeString("accesskey", session.accesskey);
        storage.writeBoolean("hasBind", hasBind);
        storage.writeLong("timeToVerify", timeToVerify);
        storage.writeString("thirdPlatformAccessKey", session.thirdPlatformAccessKey);
        storage.writeString("thirdPlatformId", session.thirdPlatformId);
        // The session becomes current only after every field is written.
        currentSession = session;
        return session;
    }

    /**
     * Makes the stored session current (an empty one when none is stored) and returns it.
     */
    public static IGGSession restoreAsCurrent() {
        LocalStorage storage = storage();
        IGGSession session = new IGGSession();
        // Without a stored type the restored session keeps NONE. A stored name that is no longer a
        // constant throws here.
        if (storage.keyExists("loginType")) {
            session.loginType = IGGLoginType.valueOf(storage.readString("loginType"));
        }
        session.IGGId = storage.readString("IGGId");
        session.accesskey = storage.readString("accesskey");
        session.hasBind = storage.readBoolean("hasBind");
        session.timeToVerify = storage.readLong("timeToVerify");
        session.thirdPlatformAccessKey = storage.readString("thirdPlatformAccessKey");
        session.thirdPlatformId = storage.readString("thirdPlatformId");
        currentSession = session;
        return session;
    }

    /**
     * Forgets the stored session; the current one becomes empty.
     */
    public static void invalidateCurrentSession() {
        // commit writes synchronously, so the stored session is gone before the current one is
        // replaced.
        IGGSDK.sharedInstance().getApplication().getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        currentSession = new IGGSession();
    }

    private static LocalStorage storage() {
        return new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME);
    }

    public boolean isValid() {
        // Both must be non-empty; TextUtils.isEmpty also counts null as empty.
        return !TextUtils.isEmpty(IGGId) && !TextUtils.isEmpty(accesskey);
    }

    public IGGLoginType getLoginType() {
        return loginType;
    }

    public String getIGGId() {
        return IGGId;
    }

    public String getAccesskey() {
        return accesskey;
    }

    /**
     * Changes this object only; the stored session keeps its key.
     */
    public void setAccesskey(String accesskey) {
        // The next restoreAsCurrent brings back the stored key, not this one.
        this.accesskey = accesskey;
    }

    public boolean isHasBind() {
        return hasBind;
    }

    public long getTimeToVerify() {
        return timeToVerify;
    }

    public String getThirdPlatformAccessKey() {
        return thirdPlatformAccessKey;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    /**
     * Asks for this session's bound accounts of the given types (comma-separated names).
     */
    public void requestBindingProfile(String types, final CheckBoundResultListener listener) {
        Map<String, String> params = new HashMap<>();
        // Sends this object's key, which need not be the current session's.
        params.put("access_key", accesskey);
        params.put("types", types);
        new IGGAccountService().request("getBindingProfile", params, IGGErrorCodeMaps.REQUEST_BINDING_PROFILE_CODE_MAP,
                IGGAccountErrorCode.REQUEST_BINDING_PROFILE_ERROR_FOR_UNKNOW, (e, result) -> {
                    List<String> profiles = null;
                    // The list is built only on success; each entry is one bound account's JSON
                    // object as a string.
                    if (e.isNone()) {
                        JSONArray bound = result.getJSONArray("profiles");
                        profiles = new ArrayList<>();
                        for (int i = 0; i < bound.length(); i++) {
                            profiles.add(bound.getJSONObject(i).toString());
                        }
                    }
                    listener.onComplete(e, profiles);
                });
    }

    /**
     * Binds a third-party account to this session's account. One already bound to another
     * account gives 111409 (111411 when that account is another game's) with its IGG id.
     */
    public void bindToThirdPartyAccount(IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("access_key", accesskey);
        params.put("platform", profile.getPlatform());
        params.put("credential", profile.toString());
        new IGGAccountService().request("bindThirdPartyAccount", params, IGGErrorCodeMaps.BIND_THIRDPARTY_ACCOUNT_CODE_MAP,
                IGGAccountErrorCode.BIND_THIRDPARTY_ACCOUNT_ERROR_FOR_UNKNOW, (e, result) -> {
                    // The IGG id is read even on an error, because that is where the server names
                    // the account already bound. A null result or missing field gives null.
                    String iggId = result == null ? null : result.optString("iggid", null);
                    // Base code 100104 is turned into the bound-in-other-game error, carrying the
                    // same base code.
                    if (String.valueOf(BOUND_IN_OTHER_GAME).equals(e.getBaseErrorCode())) {
                        e = IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.BIND_THIRDPARTY_ACCOUNT_ERROR_FOR_BOUND_OTHER_GAME,
                                "10", BOUND_IN_OTHER_GAME);
                    }
                    // A binding profile is built only on success.
                    listener.onComplete(e, iggId, e.isNone() ? IGGUserBindingProfile.create(result) : null);
                });
    }

    /**
     * Binds an email, with the password it will log in with and the code sent for binding it.
     */
    public void bindToEmail(String email, String password, String code, IGGBindEmailListener listener) {
        bindToEmail(email, password, code, IGGErrorCodeMaps.EMAIL_BIND_WITH_VERIFICATIONCODE_CODE_MAP,
                IGGAccountErrorCode.EMAIL_BIND_WITH_VERIFICATIONCODE_ERROR_FOR_UNKNOW, listener);
    }

    public void bindToEmail(String email, String password, IGGBindEmailListener listener) {
        bindToEmail(email, password, null, IGGErrorCodeMaps.EMAIL_BIND_WITH_PASSWORD_CODE_MAP,
                IGGAccountErrorCode.EMAIL_BIND_WITH_PASSWORD_ERROR_FOR_UNKNOW, listener);
    }

    private void bindToEmail(String email, String password, String code, Map<String, String> codeMap, String unknownCode,
                             final IGGBindEmailListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("access_key", accesskey);
        params.put("email", email);
        params.put("password", password);
        // The password-only binding puts a null code.
        params.put("code", code);
        new IGGAccountService().request("bindEmail", params, codeMap, unknownCode, (e, result) -> {
            if (e.isOccurred()) {
                // On an error hasBind is false and the email null.
                listener.onBind(e, false, null);
            } else {
                listener.onBind(e, result.getBoolean("has_bind"), result.getString("email"));
            }
        });
    }
}
