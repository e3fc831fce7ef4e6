package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Set;

/**
 * 在应用程序接收消息时调用的服务
 */

public abstract class IGGGCMIntentService extends JobIntentService {
    protected static final String TAG = "GCMIntentService";

    @Override
    protected void onHandleWork(Intent intent) {
        Log.e(TAG, "--------onHandleWork------");
        if(intent == null) return;
        if(intent.getExtras() == null) return;
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            Set<String> keys = bundle.keySet();
            for(String key:keys){
                Object value = bundle.get(key);
                // An extra may hold a null value: it is logged as "null".
                Log.d(TAG, String.format("%s %s (%s)", key,
                        value, value == null ? null : value.getClass().getName()));
            }
        }

        Context context = getApplicationContext();
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Calling isEmpty also unparcels the bundle, so it must run before the extras are read.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e(TAG, "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                IGGPushMessage message = IGGPushMessage.create(extras);
                if(message != null){
                    String messageId = message.getMessageId();
                    String APPState = IGGMessageMarker.getAPPState(context);
                    Class<?> launchActivity = message.getLaunchActivity(context);
                    // Returning true from generateNotification hands display to the subclass and
                    // only forwards the message to the message center.
                    if(!generateNotification(context,message.getMsg(),messageId,APPState,launchActivity)){
                        message.notify(context,IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context)
                                ,notificationIcon(context),notificationTitle(context));
                    }else{
                        message.sendToMessageCenter(context);
                    }
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        IGGGcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * 生成自定义推送信息
     * @param context
     * @param msg
     * @param messageId
     * @param APPState  APP_STATE_ACTIVE_VALUE、APP_STATE_DEACTIVE_VALUE
     * @param launchActivity
     * @return 如果您想使用自定义的推送时返回true，否则返回false
     */
    protected boolean generateNotification(Context context,String msg,String messageId,String APPState,Class<?> launchActivity){
        // By default the SDK builds and shows the notification itself.
        return false;
    }

    /**
     * 设置推送消息的icon
     */
    protected abstract int notificationIcon(Context context);

    /**
     * 设置推送消息的title
     */
    protected abstract String notificationTitle(Context context);
}
