/*
 * Handles a push delivered as an Intent by rebuilding an IGGPushMessage from its extras, the same
 * route IGGGeTuiIntentService takes for JSON payloads. Subclasses supply the icon and title. When
 * generateNotification returns true, only the broadcast is sent; otherwise notify broadcasts and
 * may post a system notification.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class IGGPushMessageHandler {
    private static final String TAG = "IGGPushMessageHandler";

    protected abstract int notificationIcon();

    protected abstract String notificationTitle();

    protected boolean generateNotification(Context context, String msg, String mid, String display, Class<?> launchActivity) {
        return false;
    }

    /**
     * The context is kept for every later handle call.
     */
    public IGGPushMessageHandler(Context context) {
        this.context = context;
    }

    public void handle(Intent intent) {
        Log.e(TAG, "IGGPushMessageHandler:" + "onMessage");

        // An intent without extras gives a null message and is ignored.
        IGGPushMessage message = IGGPushMessage.create(intent.getExtras());
        if (message == null) {
            return;
        }

        if(!generateNotification(context, message.getMsg(), message.getMessageId(), IGGMessageMarker.getAPPState(context), message.getLaunchActivity(context))){//自定义默认消息处理

            message.notify(context, IGGNotificationMessageCenter.sharedInstance().getConfig().isCustomHandle(context), notificationIcon(), notificationTitle());
        }else{//SDK处理
            message.sendToMessageCenter(context);
        }
    }

    private Context context;

}
