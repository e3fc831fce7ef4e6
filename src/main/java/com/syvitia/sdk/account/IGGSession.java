package com.syvitia.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.util.LocalStorage;

/**
 * A player's login: the IGG id, its access key and how it was made. The current session is never
 * null; it is empty until a login or a restore. A login's session is stored, so the next start
 * can restore it.
 */
public class IGGSession {
    private static final String STORAGE_NAME = "igg_session";

    public static IGGSession currentSession = new IGGSession();

    private IGGLoginType loginType = IGGLoginType.NONE;
    private String IGGId = "";
    private String accesskey = "";
    private boolean hasBind;
    private long timeToVerify;
    private String thirdPlatformAccessKey = "";
    private String thirdPlatformId = "";

    /**
     * Makes a session, stores it and makes it current.
     */
    public static IGGSession quickCreate(IGGLoginType loginType, String IGGId, String accesskey, boolean hasBind,
                                         long timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
        IGGSession session = new IGGSession();
        session.loginType = loginType == null ? IGGLoginType.NONE : loginType;
        session.IGGId = IGGId == null ? "" : IGGId;
        session.accesskey = accesskey == null ? "" : accesskey;
        session.hasBind = hasBind;
        session.timeToVerify = timeToVerify;
        session.thirdPlatformAccessKey = thirdPlatformAccessKey == null ? "" : thirdPlatformAccessKey;
        session.thirdPlatformId = thirdPlatformId == null ? "" : thirdPlatformId;
        LocalStorage storage = storage();
        storage.writeString("loginType", session.loginType.name());
        storage.writeString("IGGId", session.IGGId);
        storage.writeString("accesskey", session.accesskey);
        storage.writeBoolean("hasBind", hasBind);
        storage.writeLong("timeToVerify", timeToVerify);
        storage.writeString("thirdPlatformAccessKey", session.thirdPlatformAccessKey);
        storage.writeString("thirdPlatformId", session.thirdPlatformId);
        currentSession = session;
        return session;
    }

    /**
     * Makes the stored session current (an empty one when none is stored) and returns it.
     */
    public static IGGSession restoreAsCurrent() {
        LocalStorage storage = storage();
        IGGSession session = new IGGSession();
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
        IGGSDK.sharedInstance().getApplication().getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        currentSession = new IGGSession();
    }

    private static LocalStorage storage() {
        return new LocalStorage(IGGSDK.sharedInstance().getApplication(), STORAGE_NAME);
    }

    public boolean isValid() {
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
}
