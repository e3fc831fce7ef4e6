/*
 * A singleton that connects the GeTui SDK to the shared push base class. initialize first runs the
 * base initialize(iggId) and then initGeTuiService. initGeTuiService records the IGG id and game
 * id in IGGGeTuiPushStorageService, starts PushManager with the given service class and optionally
 * registers an intent service. Both classes are kept so that onNeedReregister can repeat the same
 * setup; on that path the stored registration id is blanked first, so a fresh client id takes its
 * place.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.igexin.sdk.PushManager;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.util.DeviceUtil;

public class IGGGeTuiPushNotification extends IGGBasePushNotification {

    private static final String TAG = "GeTuiPush";
    private static IGGGeTuiPushNotification instance;

    private boolean isReRegistration = false;
    private Class pushService;
    private Class pushIntentService;

    private IGGGeTuiPushNotification() {

    }

    /**
     * This method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static IGGGeTuiPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGGeTuiPushNotification();
        }
        return instance;
    }

    /**
     * context is inherited from the base class. The base initialize(iggId) runs before the GeTui
     * service starts.
     */
    public void initialize(String iggId, Class pushService, Class pushIntentService) {
        Log.i(TAG, "packagename:" + DeviceUtil.getAppPackageName(context));
        Log.i(TAG, "IGGID:" + iggId);

        initialize(iggId);

        initGeTuiService(iggId, pushService, pushIntentService);
    }

    private void initGeTuiService(String iggId, Class pushService, Class pushIntentService) {

        Log.i(TAG, "initGeTuiService.");

        IGGGeTuiPushStorageService pushStorageService = new IGGGeTuiPushStorageService(IGGSDK.sharedInstance().getApplication());

        // iggId must be non-null here because equals is called on it. The IGG id is only rewritten
        // when it differs from the stored one.
        if(!iggId.equals(pushStorageService.currentIGGId())){
            pushStorageService.setIGGId(iggId);
        }
        pushStorageService.setGameId(IGGSDK.sharedInstance().getGameId());
        // The flag works once: onNeedReregister sets it, this step clears it and empties the
        // stored registration id.
        if (isReRegistration) {
            isReRegistration = false;
            pushStorageService.setRegId("");
        }

        PushManager.getInstance().initialize(IGGSDK.sharedInstance().getApplication(), pushService);

        // If pushIntentService is null, only the push service is started.
        if (pushIntentService != null) {
            PushManager.getInstance().registerPushIntentService(IGGSDK.sharedInstance().getApplication(), pushIntentService);
        }

        this.pushService = pushService;
        this.pushIntentService = pushIntentService;
    }

    @Override
    protected String getPushType() {
        return IGGPushType.GETUI.toString();
    }

    @Override
    public void onUninitialized() {
        PushManager.getInstance().stopService(IGGSDK.sharedInstance().getApplication());
    }

    @Override
    protected void onNeedReregister() {
        isReRegistration = true;

        // This reuses the classes saved by the last initialize call. They are null if initialize
        // never ran.
        initialize(IGGSession.currentSession.getIGGId(), pushService, pushIntentService);
    }

    @Override
    protected String getPushToken() {
        // Returns an empty token. The GeTui client id reaches registration through
        // IGGGeTuiIntentService.onReceiveClientId instead.
        return "";
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
