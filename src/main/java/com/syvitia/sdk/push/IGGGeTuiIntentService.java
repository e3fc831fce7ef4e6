/*
 * Receives callbacks from the GeTui push service and turns its transparent payloads into app
 * messages. When a client id arrives, it is saved and then passed to the IGGGeTuiPushNotification
 * singleton for registration, along with the IGG id and game id read from the same storage. A
 * payload is decoded as JSON into an IGGPushMessage and either handed to IGGPushMessage.notify or
 * only broadcast, depending on the generateNotification hook. Subclasses supply the notification
 * icon and title. The remaining callbacks only log.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IGGGeTuiIntentService extends GTIntentService {
    private static final String  TAG = "GeTuiIntentService";


    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    public void onReceiveClientId(Context context, String clientid) {

        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // initGeTuiService writes the IGG id and game id into this same storage, so the values
        // read below are only filled if initialization ran before this callback.
        IGGGeTuiPushStorageService pushStorageService = new IGGGeTuiPushStorageService(context);
        pushStorageService.setRegId(clientid);


        Log.d(TAG, "current registrationId: " + clientid);

        String iggId = pushStorageService.currentIGGId();
        String gameId = pushStorageService.currentGameId();
        Log.d(TAG, "current iggId: " + iggId);
        Log.d(TAG, "current gameId: " + gameId);

        IGGGeTuiPushNotification.sharedInstance().register(context, clientid, iggId, gameId, "");
    }

    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + ( online ? "online" : "offline" ));
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        cmdMessage.getAction();
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> "
                +"appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        Log.d(TAG, "onReceiveMessageData");
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset, which on Android is UTF-8.
            String data = new String(payload);
            Log.d(TAG, "Get payload data:" + data);

            try {
                JSONObject jsonObject = new JSONObject(data);

                // create returns null when "msg" or "m_qid" is missing, and the payload is then
                // dropped without any further handling.
                IGGPushMessage message = IGGPushMessage.create(jsonObject);

                if (message == null) {
                    return;
                }

                // The default hook returns false, so notify runs: it broadcasts to
                // IGGNotificationMessageCenter and may post a system notification. When a subclass
                // returns true, only the broadcast is sent.
                if(!generateNotification(context, message.getMsg(), message.getMessageId(), IGGMessageMarker.getAPPState(context), message.getLaunchActivity(context))){//自定义默认消息处理
                    message.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context), notificationIcon(context), notificationTitle(context));
                }else{//SDK处理
                    message.sendToMessageCenter(context);
                }

            } catch (JSONException e) {
                // Malformed JSON is logged and the payload is discarded.
                Log.w(TAG, "Data format error:" + data);
                Log.w(TAG, "Data format error:" + e.getMessage());
            }
        }
    }


    protected abstract int notificationIcon(Context context);

    protected abstract String notificationTitle(Context context);

    /**
     * This is an override point. display is the IGGMessageMarker.getAPPState code, for example "5"
     * when the app is in the foreground, and launchActivity comes from
     * IGGPushMessage.getLaunchActivity.
     */
    protected boolean generateNotification(Context context, String msg, String mid, String display, Class<?> launchActivity) {
        return false;
    }
}
