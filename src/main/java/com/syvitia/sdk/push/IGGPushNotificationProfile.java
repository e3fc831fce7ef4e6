/*
 * Keeps push registration data in one LocalStorage file. The stored values are the IGG id,
 * registration id, game id, app version, last registration time and custom-handling flag. String
 * setters write null as "" and are synchronized per instance. storePushNotificationInfos writes
 * every field and stamps the current time. isExpire reports whether that stamp is more than a day
 * old.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class IGGPushNotificationProfile {

    // Preference name
    private static final String IGG_PUSH_NOTIFICATION_PROFILE_NAME = "igg_push_storage_message";

    //分别存放IGGId的Name
    private static final String IGGID_KEY = "iggId";
    //分别存放注册RegId的Name
    private static final String REGID = "regId";
    //分别存放约定参数的Name
    private static final String GAMEID = "game_id";
    //存放最后一次注册RegId的时间戳
    private static final String REGISTER_TIMESTAMP = "last_register_timestamp";
    //RegId过期的时间24h
    private static final long EXPIRE_TIMESTAMP = 1000 * 60 * 60 * 24;
    // App版本号
    private static final String APP_VERSION = "appVersion";
    // 消息处理标识键值
    private static final String PUSH_MESSAGE_HANDLE_FLAG = "pushMessageHandleFlag";
    // 调试日志的TAG
    private static final String TAG = "PushNotificationProfile";


    private LocalStorage storage;

    public IGGPushNotificationProfile(Context context) {
        this.storage = new LocalStorage(context, IGG_PUSH_NOTIFICATION_PROFILE_NAME);
    }

    public boolean isCustomHandleMessage() {
        return storage.readBoolean(PUSH_MESSAGE_HANDLE_FLAG);
    }

    public synchronized void setCustomHandleMessageFlag(boolean flag) {
        storage.writeBoolean(PUSH_MESSAGE_HANDLE_FLAG, flag);
    }

    public String currentIGGId() {
        return storage.readString(IGGID_KEY);
    }

    public synchronized void setIGGId(String IGGId) {
        // A null id is written as an empty string. setRegId and setGameId do the same.
        if (IGGId == null) {
            IGGId = "";
        }
        storage.writeString(IGGID_KEY, IGGId);
    }

    public String currentRegId() {
        return storage.readString(REGID);
    }

    public synchronized void setRegId(String registrationId) {
        if (registrationId == null) {
            registrationId = "";
        }
        storage.writeString(REGID, registrationId);
    }

    public String currentGameId() {
        return storage.readString(GAMEID);
    }

    public synchronized void setGameId(String gameId) {
        if (gameId == null) {
            gameId = "";
        }
        storage.writeString(GAMEID, gameId);
        // The value just written is read back for the log.
        Log.i(TAG, "GameId:" + storage.readString(GAMEID));

    }

    public int currentAppVersion() {
        return storage.readInt(APP_VERSION);
    }

    public synchronized void setAppVersion(int appVersion) {
        storage.writeInt(APP_VERSION, appVersion);
    }

    private long currentRegisterTimestamp() {
        return storage.readLong(REGISTER_TIMESTAMP);
    }

    private synchronized void setRegisterTimestamp(long timestamp) {
        storage.writeLong(REGISTER_TIMESTAMP, timestamp);
    }


    public boolean isExpire() {
        long currentTime = System.currentTimeMillis();
        Log.i(TAG, "currentTimeMillis - currentRegisterTimestamp() = " + (currentTime - currentRegisterTimestamp()));
        // The limit is 1000*60*60*24 = 86,400,000 ms. Example: a stamp written 25 hours ago gives
        // 90,000,000 > 86,400,000, so the result is true. Exactly 24 hours is not expired, because
        // the comparison is strict.
        return currentTime - currentRegisterTimestamp() > EXPIRE_TIMESTAMP;
    }

    /**
     * 存储推送注册信息，并记录当前注册时间戳
     */
    public void storePushNotificationInfos(String iggId, String regId, String currentGameId, int appVersionCode) {
        // The timestamp is written last, after all the registration fields.
        setIGGId(iggId);
        setRegId(regId);
        setGameId(currentGameId);
        setAppVersion(appVersionCode);
        setRegisterTimestamp(System.currentTimeMillis());
    }
}
