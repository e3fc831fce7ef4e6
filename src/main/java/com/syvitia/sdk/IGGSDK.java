/*
 * Holds the SDK's process-wide settings in a lazily created singleton and picks the device
 * identity at start-up. The host sets the Application, game id, keys and data centers through
 * setters, then calls initialize. initialize sets up the profile, notification, URL and event
 * subsystems, then hands off to setupDeviceId. A valid restored session reuses and reformats the
 * stored id. An emulator gets a UUID-based id unless the LEGACY strategy applies and isGxE is
 * false; other cases go to resolveDeviceId on a worker thread. On the paths that produce an id, it
 * is kept as deviceRegisterId and stored as JSON through IGGDeviceStorage before the caller's
 * finish listener runs.
 */
package com.syvitia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.DeviceIdStrategy;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.eventcollection.internal.DeviceEventReporter;
import com.syvitia.sdk.eventcollection.internal.eventhub.EventHub;
import com.syvitia.sdk.push.IGGGeTuiPushStorageService;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.util.EmulatorDetector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain mutable fields with no synchronization, so a value set on one thread is not guaranteed to
 * be seen on another without outside ordering.
 */
public class IGGSDK {
    private static final String TAG = "IGGSDK";
    /**
     * Created on the first sharedInstance call and kept for the life of the process.
     */
    private static IGGSDK instance;
    private Application application;
    private String secretKey;
    /**
     * Filled from secretKey by setSecretKey only while still null; see setSecretKey for the order
     * rule.
     */
    private String enhancedSecretKey ;
    private String gcmSenderId;
    /**
     * Plain ArrayList with no duplicate check, so an observer added twice is notified twice and
     * must be removed twice.
     */
    private List<IGGSDKObservior> valueObservors = new ArrayList<>();
    private String gameId;
    private String appId;
    private IGGIDC dataCenter;
    private IGGIDC regionalCenter;
    private boolean switchHttps;
    private String paymentKey;
    private IGGFamily family;
    /**
     * STANDARD by default; setGameId switches it to LEGACY for listed game ids, and nothing here
     * switches it back.
     */
    private DeviceIdStrategy deviceIdStrategy = DeviceIdStrategy.STANDARD;
    private boolean chinaMainland;
    private boolean useExternalStorage;
    private IGGGameDelegate gameDelegate;

    //UMS
    private boolean umsTransportSecurityEnabled = false;

    /**
     * Null until the device id step in initialize, or an outside setDeviceRegisterId call, sets
     * it.
     */
    private IGGDeviceIdInfo deviceRegisterId;

    /**
     * Key names only; nothing in this document reads them.
     */
    public class AppConfigKeys {
        public static final String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";
        public static final String firstStartUpKey = "FIRST_START_UP";
        public static final String firstLoginKey = "FIRST_LOGIN";
    }

    /**
     * Private so every caller goes through sharedInstance.
     */
    private IGGSDK() {
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized IGGSDK sharedInstance() {
        if (instance == null) {
            instance = new IGGSDK();
        }
        return instance;
    }

    /**
     * setApplication must come first, because the notification center is given getApplication()
     * and setupDeviceId reads shared preferences from it. The wrapped listener reports the current
     * gameId to DeviceEventReporter before passing finish on. When resolveDeviceId is taken,
     * finish arrives on its worker thread.
     */
    public void initialize(final IGGSDKinitFinishListener listener) {
        IGGAppProfile.sharedInstance().initialize();
        IGGNotificationMessageCenter.sharedInstance().init(getApplication());
        IGGServiceURLBuilderManager.sharedInstance().init();
        EventHub.Companion.getInstance().init();
        setupDeviceId(new IGGSDKinitFinishListener() {
            @Override
            public void finish() {
                DeviceEventReporter.Companion.obtain(application)
                        .onGameIdChanged(gameId);
                listener.finish();
            }
        });
    }

    /**
     * setApplication overwrites appId with the package name, so this value survives only if set
     * after setApplication.
     */
    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Works in either order with setApplication: with no Application yet, the push-storage write
     * is skipped here and done by setApplication later. A switch to LEGACY affects the emulator
     * branch only if it happens before initialize reads deviceIdStrategy. Observers receive the
     * name "gameId".
     */
    public void setGameId(final String gameId) {
        this.gameId = gameId;
        if (application != null) {
            final IGGGeTuiPushStorageService storageService = new IGGGeTuiPushStorageService(application);
            storageService.setGameId(this.gameId);
        }
        // The test is String.contains on the comma-joined LO_GAME_IDS text.
        if (IGGSDKConstant.LO_GAME_IDS.contains(gameId)) {
            Log.i(TAG, "IGGSDKConstant.LO_GAME_IDS.contains(" + gameId + ")");
            deviceIdStrategy = DeviceIdStrategy.LEGACY;
        }

        if (application != null) {
            DeviceEventReporter.Companion.obtain(application)
                    .onGameIdChanged(gameId);
        }

        notifyValueChanged("gameId", gameId);
    }

    /**
     * size() is re-read on each turn, so an observer added during a callback is notified in the
     * same pass.
     */
    private void notifyValueChanged(final String valueName,
                                    final String valueString) {
        for (int i = 0; i < valueObservors.size(); i++) {
            valueObservors.get(i).SDKValueChanged(valueName, valueString);
        }
    }

    public void addValueObservor(final IGGSDKObservior observior) {
        valueObservors.add(observior);
    }

    public void removeValueObservor(final IGGSDKObservior observior) {
        valueObservors.remove(observior);
    }

    public IGGDeviceIdInfo getDeviceRegisterId() {
        return deviceRegisterId;
    }

    public void setDeviceRegisterId(final IGGDeviceIdInfo deviceRegisterId) {
        this.deviceRegisterId = deviceRegisterId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Example: setEnhancedSecretKey("E") then setSecretKey("S") leaves the enhanced key "E".
     * setSecretKey("S") alone sets both to "S", and a later setSecretKey("T") still leaves the
     * enhanced key "S".
     */
    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
        if (getEnhancedSecretKey() == null) {
            setEnhancedSecretKey(secretKey);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * application must be non-null because getPackageName is called on it, and every call replaces
     * appId with the package name.
     */
    public void setApplication(final Application application) {
        this.application = application;
        if (gameId != null) {
            final IGGGeTuiPushStorageService storageService = new IGGGeTuiPushStorageService(application);
            storageService.setGameId(this.gameId);
        }
        appId = application.getPackageName();
    }

    public void setPushMessageCustomHandle(final Context context,
                                           final boolean isCustomHandle) {
        final IGGNotificationMessageCenter center = IGGNotificationMessageCenter.sharedInstance();
        center.getConfig().setCustomHandle(context, isCustomHandle);
    }

    public String getGCMSenderId() {
        return this.gcmSenderId;
    }

    public void setGCMSenderId(final String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }


    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public boolean isSwitchHttps() {
        return switchHttps;
    }

    public void setSwitchHttps(boolean switchHttps) {
        this.switchHttps = switchHttps;
    }

    public IGGIDC getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(IGGIDC dataCenter) {
        this.dataCenter = dataCenter;
    }

    public IGGIDC getRegionalCenter() {
        return regionalCenter;
    }

    public void setRegionalCenter(IGGIDC regionalCenter) {
        this.regionalCenter = regionalCenter;
    }

    /**
     * An unset family reads as IGG, and IGGStorage uses this value to pick the TW host.
     */
    public IGGFamily getFamily() {
        if (family == null)
            return IGGFamily.IGG;
        return family;
    }

    public DeviceIdStrategy getDeviceIdStrategy() {
        return deviceIdStrategy;
    }

    public void setFamily(IGGFamily family) {
        this.family = family;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    public boolean isChinaMainland() {
        return chinaMainland;
    }

    public void setChinaMainland(boolean chinaMainland) {
        this.chinaMainland = chinaMainland;
    }

    public boolean isUseExternalStorage() {
        return useExternalStorage;
    }

    public void setUseExternalStorage(boolean useExternalStorage) {
        this.useExternalStorage = useExternalStorage;
    }

    public IGGGameDelegate getGameDelegate() {
        return gameDelegate;
    }

    public void setGameDelegate(IGGGameDelegate gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    public boolean isUMSTransportSecurityEnabled() {
        return umsTransportSecurityEnabled;
    }

    public void setUMSTransportSecurityEnabled(boolean umsTransportSecurityEnabled) {
        this.umsTransportSecurityEnabled = umsTransportSecurityEnabled;
    }


    /**
     * Invoked when the device id step ends; it may run on the thread started by resolveDeviceId.
     */
    public interface IGGSDKinitFinishListener {
        void finish();
    }

    private static final String deviceIdKey = "DEVICE_ID";
    private static final String updateDeviceIdPrefsName = "update_device_id.tmp";
    /**
     * Preference key of the one-time reset flag kept in the update_device_id.tmp preferences.
     */
    private static final String deviceIdUpdateFlagKey = "20180511";
    /**
     * Chooses among session reuse, emulator UUID and resolveDeviceId. It expects the Application
     * to be set, since preferences, IGGIdsManager and IGGDeviceStorage are built from it.
     */
    private void setupDeviceId(final IGGSDKinitFinishListener listener) {
        IGGSession session = IGGSession.restoreAsCurrent();

        SharedPreferences preferences = IGGSDK.sharedInstance()
                .getApplication()
                .getSharedPreferences(updateDeviceIdPrefsName, Context.MODE_PRIVATE);
        // A missing key reads as true, so the block runs until the flag has been written once.
        // commit() writes synchronously, so the false value is on disk before the session is
        // checked.
        boolean needUpdateDeviceId = preferences.getBoolean(deviceIdUpdateFlagKey, true);
        if (needUpdateDeviceId) {
            IGGSDK.sharedInstance()
                    .getApplication()
                    .getSharedPreferences(updateDeviceIdPrefsName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(deviceIdUpdateFlagKey, false)
                    .commit();
            // The access key is cleared before session.isValid() is checked below, so that check
            // sees the cleared key.
            session.setAccesskey("");
        }
        final IGGIdsManager iggIdsManager = new IGGIdsManager(application);
        // Called for its effect; the returned value is not used.
        iggIdsManager.getOrCreateUiid();
        final IGGDeviceStorage storage = new IGGDeviceStorage(application);
        if (session.isValid()) {
            String currentUid = storage.currentDeviceUID();
            // Rewrites whatever format is stored (JSON, key=value text or empty) into an
            // IGGDeviceIdInfo, then stores it back as JSON.
            IGGDeviceIdInfo iggDeviceIdInfo = IGGUpdateDeviceIdHelper.createNewFormatDeviceId(application, currentUid);
            storage.setDeviceUID(iggDeviceIdInfo.toJson());
            setDeviceRegisterId(iggDeviceIdInfo);
            listener.finish();
            // getDeviceRegisterId() is non-null here because it was set just above.
            Log.e(TAG ,"IGGSDK.sharedInstance().getDeviceRegisterId():"+IGGSDK.sharedInstance().getDeviceRegisterId().toJson());
            Log.i(TAG,"auto start currentDeviceUID:"+storage.currentDeviceUID()+"");
        }else {
            // The extra package name is added to the detector's checks before detect runs, and the
            // result arrives in onResult.
            EmulatorDetector.with(IGGSDK.sharedInstance().getApplication())
                    .addPackageName("com.bluestacks").setDebug(true).detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                @Override
                public void onResult(boolean isEmulator,boolean isGxE) {

                    Log.i(TAG,"isEmulator:"+isEmulator);
                    Log.i(TAG,"isKapouEmulator:"+isGxE);

                    if (isEmulator) {
                        boolean isGenerateFromUUID = false;
                        if(deviceIdStrategy == DeviceIdStrategy.LEGACY) {
                            Log.i(TAG,"deviceIdStrategy == IGGSDKConstant.DeviceIdStrategy.LEGACY");
                        }else {
                            Log.i(TAG,"deviceIdStrategy != IGGSDKConstant.DeviceIdStrategy.LEGACY");
                        }
                        // Only LEGACY together with isGxE false gives false, which sends the
                        // emulator to resolveDeviceId. Every other pair gives true, for example
                        // STANDARD with isGxE false still uses the UUID.
                        if(deviceIdStrategy == DeviceIdStrategy.LEGACY
                                && !isGxE) {
                            isGenerateFromUUID =false;
                        } else isGenerateFromUUID = true;
                        Log.i(TAG,"isGenerateFromUUID:"+isGenerateFromUUID+"");

                        if (isGenerateFromUUID) {
                            Log.i(TAG,"Emulator-uuid as deviceid");
                            String uuid = iggIdsManager.getOrCreateUuid();
                            // Only a non-null UUID is kept and stored; finish is called in either
                            // case.
                            if (uuid != null) {
                                IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                                iggDeviceIdInfo.isEmulator = true;
                                iggDeviceIdInfo.uuid = uuid;
                                setDeviceRegisterId(iggDeviceIdInfo);
                                storage.setDeviceUID(iggDeviceIdInfo.toJson());
                                Log.i(TAG,"Emulator-uuid=" + uuid);
                                // The emulator flag is stored alongside the id, which itself has
                                // isEmulator true in its JSON.
                                storage.setEmulatorFlag(true);
                            }
                            listener.finish();
                        } else {
                            Log.i(TAG,"Emulator-device id as deviceid");
                            resolveDeviceId(storage, listener);
                        }
                    } else {
                        resolveDeviceId(storage, listener);
                    }
                }
            });
        }
    }

    /**
     * Runs on a new thread, so finish is called off the calling thread. A non-empty UUID from
     * getUUID is used directly. An empty one falls back to the stored device UID, which is either
     * built fresh or converted from its old format.
     */
    private void resolveDeviceId(final IGGDeviceStorage storage,
                                 final IGGSDKinitFinishListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IGGIdsManager iggIdsManager = new IGGIdsManager(application);
                String uuid = iggIdsManager.getUUID();
                if (uuid != null) {
                    // An empty UUID is not an error here; it falls through to the stored-UID logic
                    // below.
                    if (!uuid.equals("")) {
                        Log.i(TAG,"Not Emulator-uuid=" + uuid);
                        IGGDeviceIdInfo iggDeviceIdInfo = new IGGDeviceIdInfo();
                        iggDeviceIdInfo.uuid = uuid;
                        setDeviceRegisterId(iggDeviceIdInfo);
                        storage.setDeviceUID(iggDeviceIdInfo.toJson());
                        listener.finish();
                        return;
                    }
                } else {
                    return;
                }
                String currentUid = storage.currentDeviceUID();
                IGGDeviceIdInfo iggDeviceIdInfo;
                // An empty stored UID means no id was saved yet, so one is built from the
                // advertising id.
                if (currentUid.equals("")) {
                    iggDeviceIdInfo = new IGGDeviceIdInfo();
                    iggDeviceIdInfo.gaid = iggIdsManager.getOrCreateAdid();
                    Log.i(TAG,"TextUtils.isEmpty(iggDeviceIdInfo.gaid).");
                    // Example: an empty gaid leads to a created UUID being set. A non-empty gaid
                    // leaves uuid null, and toJson then omits it.
                    if (TextUtils.isEmpty(iggDeviceIdInfo.gaid)) {
                        iggDeviceIdInfo.uuid = iggIdsManager.getOrCreateUuid();
                    }
                    Log.i(TAG,"TextUtils.isEmpty(iggDeviceIdInfo.gaid) end.");
                    storage.setDeviceUID(iggDeviceIdInfo.toJson());
                    setDeviceRegisterId(iggDeviceIdInfo);
                    Log.i(TAG," first currentDeviceUID:"+storage.currentDeviceUID()+"");
                } else {
                    // A stored UID exists, so it is converted to the current format and written
                    // back as JSON.
                    iggDeviceIdInfo = IGGUpdateDeviceIdHelper.createNewFormatDeviceId(application, currentUid);
                    storage.setDeviceUID(iggDeviceIdInfo.toJson());
                    setDeviceRegisterId(iggDeviceIdInfo);
                }
                listener.finish();
                Log.e(TAG," two currentDeviceUID:"+storage.currentDeviceUID()+"");
                Log.e(TAG ,"FISRST IGGSDK.sharedInstance().getDeviceRegisterId():"+IGGSDK.sharedInstance().getDeviceRegisterId().toJson());
            } }).start();
    }

    /**
     * Converts a stored device UID of any supported format into an IGGDeviceIdInfo.
     */
    public static class IGGUpdateDeviceIdHelper {
        /**
         * Null or empty input gives a blank info with isEmulator false. Text that parses as a JSON
         * object is read by fromJson. Anything else is treated as comma-separated key=value pairs.
         */
        public static IGGDeviceIdInfo createNewFormatDeviceId(Context context,String deviceUid){
            IGGDeviceIdInfo iggDeviceIdInfo;
            if (!TextUtils.isEmpty(deviceUid)) {
                boolean isJsonDeviceUid = false;
                try {
                    /**
                     * Determine whether string is json format,
                     * and try convert to IGGDeviceIdInfo,
                     * if error then create new IGGDeviceIdInfo.
                     */
                    new JSONObject(deviceUid);
                    isJsonDeviceUid = true;
                } catch (JSONException ex) {
                    isJsonDeviceUid = false;
                }
                // Not a JSON object, so the older comma-separated key=value text is parsed by
                // hand.
                if (!isJsonDeviceUid) {

                    String gaid = "";
                    String uuid = "";
                    // Example: "uuid=u1,gaid=g1" gives uuid "u1" and gaid "g1". When a key
                    // repeats, the later pair wins.
                    String[] splitDeviceUid = deviceUid.split(",");
                    for (int i = 0; i < splitDeviceUid.length; i += 1) {
                        String[] key_value = splitDeviceUid[i].split("=");
                        // Pairs without exactly one "=" are skipped. For instance, "uuid=a=b"
                        // splits into three parts and is ignored.
                        if (key_value.length != 2)
                            continue;
                        String key = key_value[0];
                        String value = key_value[1];
                        if (
                                ("uuid").equals(key)
                        ) {
                            uuid = value;
                        }
                        if (
                                ("gaid").equals(key)
                        ) {
                            gaid = value;
                        }

                    }
                    // With no gaid in the text, the advertising id is fetched. If that is empty
                    // too, uuid is replaced by getOrCreateUuid even when the text held one.
                    if (TextUtils.isEmpty(gaid)) {
                        IGGIdsManager iggIdsManager = new IGGIdsManager(context);
                        gaid = iggIdsManager.getOrCreateAdid();
                        if (TextUtils.isEmpty(gaid)) {
                            uuid = iggIdsManager.getOrCreateUuid();
                        }
                    }
                    iggDeviceIdInfo = new IGGDeviceIdInfo();
                    iggDeviceIdInfo.gaid = gaid;
                    iggDeviceIdInfo.uuid = uuid;
                    Log.i(TAG,"createNewFormatDeviceId:"+iggDeviceIdInfo.toGuestDeviceId());
                    return iggDeviceIdInfo;
                }else {
                    return IGGDeviceIdInfo.fromJson(deviceUid);
                }
            }
            // Reached for null or empty input only; every field of the returned info is at its
            // default.
            Log.i(TAG,"createNewFormatDeviceId:");
            return new IGGDeviceIdInfo();
        }
    }
    /**
     * Parts of a device id. Which part is used depends on isEmulator and on which strings are
     * empty.
     */
    public static class IGGDeviceIdInfo {
        public boolean isEmulator = false;
        public String uuid;
        public String gaid;
        /**
         * Priority is emulator uuid, then gaid, then uuid, then "". Example: isEmulator false,
         * gaid empty, uuid "u1" gives "u1", and both empty give "".
         */
        public String toGooglePlusDeviceId() {
            if (isEmulator) {
                return uuid;
            }
            if (!TextUtils.isEmpty(gaid)) {
                return gaid;
            }
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
            return "";
        }
        /**
         * Same order as toGooglePlusDeviceId, but with gaid empty it returns uuid as is. The
         * result can therefore be null where the other method returns "".
         */
        public String toGuestDeviceId() {
            String deviceId = "";
            if (isEmulator) {
                deviceId = uuid;
                Log.i(TAG,"toGuestDeviceId uuid:"+deviceId);
            } else if (!TextUtils.isEmpty(gaid)) {
                deviceId = gaid;
                Log.i(TAG,"toGuestDeviceId gaid:"+deviceId);
            } else {
                deviceId = uuid;
                Log.i(TAG,"toGuestDeviceId uuid:"+deviceId);
            }
            return deviceId;
        }

        /**
         * is_emulator is written on every call; uuid and gaid are written only when non-empty.
         * Example: isEmulator false, uuid "u1", gaid null gives {"is_emulator":false,"uuid":"u1"}.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("is_emulator", isEmulator);
            }catch (JSONException e){
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(uuid)) {
                try {
                    json.put("uuid", uuid);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(gaid)) {
                try {
                    json.put("gaid", gaid);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return json.toString();
        }

        /**
         * Keys that are missing keep their defaults, false and null. On a JSONException, the
         * fields read before the error are kept and the partly filled info is returned.
         */
        public static IGGDeviceIdInfo fromJson(String jsonString){
            IGGDeviceIdInfo deviceIdInfo = new IGGDeviceIdInfo();
            try {
                JSONObject json= new JSONObject(jsonString);
                if (json.has("is_emulator")) {
                    deviceIdInfo.isEmulator = json.getBoolean("is_emulator");
                }
                if (json.has("uuid")) {
                    deviceIdInfo.uuid = json.getString("uuid");
                }
                if (json.has("gaid")) {
                    deviceIdInfo.gaid = json.getString("gaid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return deviceIdInfo;
        }
    }





}
