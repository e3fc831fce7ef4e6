/*
 * Receives ADM callbacks in a service subclass. Registration and unregistration IDs are passed to
 * the IGGADMPushNotification singleton, and registration errors are only logged. Each incoming
 * message's extras are turned into an IGGPushMessage. Subclasses supply the notification icon and
 * title and may override generateNotification: when it returns false the SDK posts its own
 * notification, and when it returns true the message goes to the message center instead.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;

/**
 * 在应用程序接收消息时调用的服务。将消息传递到方法onMessage（Intent）中，
 * 收到消息时可在此应用特定操作中进行处理。
 * 具体API请看ADMMessageHandlerBase
 */

public abstract class IGGADMIntentService extends ADMMessageHandlerBase {
    private static final String TAG = "ADMIntentService";
    
    public IGGADMIntentService() {
        // The no-argument constructor passes a fixed name to the ADM base class.
        this("ADMMessageHandleService");
    }
    
    public IGGADMIntentService(String className) {
        super(className);
    }

    /**
     * 当成功注册到ADM时调用，将注册ID提交到服务器。
     */
    @Override
    protected void onRegistered(String registrationId) {
        Log.d(TAG, "IGGADMIntentService:onRegistered:" + registrationId);
        // An empty string is sent as the advertising ID, whereas the FCM token path looks one up.
        // The singleton's register returns at once unless initialize has already run.
        IGGADMPushNotification.sharedInstance().register(registrationId, "");
    }

    /**
     * 在设备从ADM成功注销时调用，以便不再将消息发送到设备。
     * 设备可以使用前面onRegistered的通知中提供的注册ID识别ADM注销。
     */
    @Override
    protected void onUnregistered(String registrationId) {
        Log.d(TAG, "IGGADMIntentService:onUnregistered:" + registrationId);
        // unRegister also does nothing while the singleton is not initialized, and it skips an
        // empty ID.
        IGGADMPushNotification.sharedInstance().unRegister(registrationId);
    }

    @Override
    protected void onRegistrationError(String error) {
        Log.e(TAG, "IGGADMIntentService:onRegistrationError:" + error);
    }

    /**
     * 在接收消息时调用。
     */
    @Override
    protected void onMessage(final Intent intent) {
        Log.d(TAG, "IGGADMIntentService:onMessage");
        final Context context = getApplicationContext();
        IGGPushMessage message = IGGPushMessage.create(intent.getExtras());
        // When create yields null, the message is dropped without any notification.
        if(message == null){
            return;
        }
        String messageId = message.getMessageId();
        String APPState = IGGMessageMarker.getAPPState(context);
        Class<?> launchActivity = message.getLaunchActivity(context);
        // The hook runs first so a subclass can replace the default display. The SDK-built
        // notification is posted only when the hook returns false.
        if(!generateNotification(context,message.getMsg(),messageId,APPState,launchActivity)){
            message.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context)
                    ,notificationIcon(context),notificationTitle(context));
        }else{
            message.sendToMessageCenter(context);
        }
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
