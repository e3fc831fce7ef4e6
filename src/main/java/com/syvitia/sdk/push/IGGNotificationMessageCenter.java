/*
 * A singleton hub that receives in-app broadcasts carrying push messages and routes each one to a
 * listener by business type. init must run first: it creates the listener map, keeps the context
 * and registers the receiver once. Before init, adding or removing listeners is silently ignored.
 * IGGPushMessage.sendToMessageCenter sends the broadcasts. The receiver rebuilds an
 * IGGPushCommonMessageInfo from the extras and gives it to the CRM listener when "m_crm" is
 * non-empty, or to the SDK listener otherwise. Config reads and writes the custom-handling flag
 * through IGGPushNotificationProfile.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGPushCommonMessageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * IGGNotification消息中心
 */
public class IGGNotificationMessageCenter {


    private static IGGNotificationMessageCenter instance;

    private static final String TAG = "IGGNotificationCenter";

    BroadcastCodeReceiver receiver = new BroadcastCodeReceiver();
    private Map<IGGSDKConstant.PushMessageBusinessType, IGGPushMesageListener> listeners;
    private Context context;
    private boolean registered;
    public static final String ACTION_CODE_RECEIVER = "action.IGGNotification_message_rceiver";
    private Config config = new Config();

    /**
     * The instance is created lazily on the first call, without locking.
     */
    public static IGGNotificationMessageCenter sharedInstance() {
        if (instance == null) {
            instance = new IGGNotificationMessageCenter();
        }
        return instance;
    }


    /**
     * Calling init again replaces the map, which drops any listeners added earlier. The receiver
     * stays bound to the first context because registerReceiver checks the registered flag.
     */
    public void init(Context context) {
        listeners = new HashMap<>();
        this.context = context;
        registerReceiver();
    }

    /**
     * Each business type holds one listener, so a second put for the same type replaces the first.
     */
    public void addPushMessageLister(IGGSDKConstant.PushMessageBusinessType businessType, IGGPushMesageListener listener) {
        if (listeners != null) {
            listeners.put(businessType, listener);
        }
    }


    public void removePushMessageLister(IGGSDKConstant.PushMessageBusinessType businessType) {
        if (listeners != null) {
            listeners.remove(businessType);
        }
    }

    public boolean isReg() {
        return registered;
    }

    private void registerReceiver() {
        if (!registered) {
            Log.i(TAG, "registerReceiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CODE_RECEIVER);
            // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
            // keeps the receiver private to the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            // This flag keeps repeated init calls from registering the same receiver twice.
            registered = true;
        }
    }

    public class BroadcastCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "BroadcastCodeReceiver");
            // The keys match those written by IGGPushMessage.getBundle: "msg", "m_qid",
            // "m_display", "m_crm" and "m_state".
            Bundle bundle = intent.getExtras();

            IGGPushCommonMessageInfo commonMessageInfo = new IGGPushCommonMessageInfo();
            commonMessageInfo.setMessage(intent.getExtras().getString("msg"));
            commonMessageInfo.setMqId(intent.getExtras().getString("m_qid"));
            commonMessageInfo.setDisplay(intent.getExtras().getString("m_display"));
            commonMessageInfo.setMessageState(intent.getExtras().getString("m_state"));


            // Example: with m_crm "abc", the CRM listener receives "abc" as msg. With m_crm null
            // or "", the SDK listener receives the message text. The two conditions exclude each
            // other, so each broadcast reaches at most one listener, and none if that type has no
            // listener.
            String crm = bundle.getString("m_crm");
            // Listeners registered under any other business type are skipped.
            for (IGGSDKConstant.PushMessageBusinessType businessType : listeners.keySet()) {
                if (businessType == IGGSDKConstant.PushMessageBusinessType.CRM) {
                    if (crm != null && !crm.equals("")) {
                        IGGPushMesageListener listener = listeners.get(IGGSDKConstant.PushMessageBusinessType.CRM);
                        listener.handleMessage(commonMessageInfo, crm);
                    }
                } else if (businessType == IGGSDKConstant.PushMessageBusinessType.SDK) {
                    if (crm == null || crm.equals("")) {
                        IGGPushMesageListener listener = listeners.get(IGGSDKConstant.PushMessageBusinessType.SDK);
                        listener.handleMessage(commonMessageInfo, commonMessageInfo.getMessage());
                    }
                }
            }
        }

    }


    public Config getConfig() {
        return this.config;
    }


    public interface IGGPushMesageListener {
        void handleMessage(IGGPushCommonMessageInfo iggPushCommonMessageInfo, String msg);
    }


    /**
     * Config holds no state of its own. Each call opens a new IGGPushNotificationProfile and reads
     * or writes the flag there.
     */
    public static class Config {

        /**
         * A true result stops IGGPushMessage from posting a system notification, but the broadcast
         * to listeners is still sent.
         */
        public boolean isCustomHandle(Context context) {
            IGGPushNotificationProfile pushStorageService = new IGGPushNotificationProfile(context);
            Log.e(TAG, " pushStorageService.isCustomHandleMessage" + pushStorageService.isCustomHandleMessage());
            return pushStorageService.isCustomHandleMessage();
        }

        public void setCustomHandle(Context context, boolean isCustom) {
            IGGPushNotificationProfile pushStorageService = new IGGPushNotificationProfile(context);
            pushStorageService.setCustomHandleMessageFlag(isCustom);
        }
    }

}
