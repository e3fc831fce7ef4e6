/*
 * Reports push message states to the server through IGGMobileDeviceService and works out the
 * app-state code that is attached to each message. onMessage marks a message with the state
 * carried in its intent. onMessageUpdateState moves a message from state "2" to "3" and then
 * blanks the intent's extras. getAPPState returns "5" when the app runs in the foreground and "2"
 * otherwise.
 */
package com.syvitia.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.backgroundcheck.SDKBackgroundUtil;

/**
 * 处理推送消息，把消息状态更新到服务器
 */

public class IGGMessageMarker {
    private static final String TAG = "IGGMessageMarker";

    //收到消息，更新消息状态为已收到
    public static void onMessage(Intent intent) {
        // Extras must be present. showNotification builds the intent with both "messageId" and
        // "messageState" before calling this.
        String messageId = intent.getExtras().getString("messageId");
        String messageState = intent.getExtras().getString("messageState");

        Log.i(TAG, "Received messageId: " + messageId);
        Log.i(TAG, "State of queue to be updated to: " + messageState);

        onMessageRead(messageId, messageState);
    }

    //收到消息，更新消息状态为已读
    public static void onMessageUpdateState(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String messageId = intent.getExtras().getString("messageId");
        String messageState = intent.getExtras().getString("messageState");

        // Example: messageId "42" with state "2" sends markMessage("42", "3"). State "5", or an
        // empty or null id, sends nothing.
        if (messageId != null && !messageId.equals("")) {
            if (messageState != null && messageState.equals("2")) {

                onMessageRead(messageId,"3");

            }
        }

        // This runs whether or not a mark was sent. A later call with the same intent then finds
        // an empty id and state "0" and does nothing.
        erasureMessageInfo(intent);
    }

    /**
     * The call is asynchronous and its result is only logged; callers get no success or failure
     * back.
     */
    public static void onMessageRead(String messageId, String state) {
          IGGMobileDeviceService service = new IGGMobileDeviceService();
          service.markMessage(messageId, state, new IGGMobileDeviceService.MessageMarkingListener() {
              @Override
              public void onMessageMarkingFinished(IGGException e) {
                  // isNone() marks a finished request with no error.
                  if (e.isNone()) {
                      Log.i(TAG, "onMessageRead success");
                  } else {
                      Log.i(TAG, "onMessageRead failed");
                  }
              }
          });
    }

    //清除消息的相关信息
    private static void erasureMessageInfo(Intent intent) {
        intent.putExtra("messageId", "");
        intent.putExtra("messageState", "0");
    }


    /**
     * 获取应用的状态
     */
    public static String getAPPState(Context context) {
        String display = "";
        if (DeviceUtil.isAPPRun(context)) {
            if (SDKBackgroundUtil.isIGGSDKAppInForeground(context)) {//应用在前台
                display = "5";
                Log.i(TAG, "Received message when app in foreground");
            } else {//应用在后台
                display = "2";
                Log.i(TAG, "Received message when app in background");
            }
        } else {//应用不在运行
            // A stopped app and a background app share the code "2". Only the foreground case
            // yields "5".
            display = "2";
            Log.i(TAG, "Received message when app is offline");
        }
        return display;
    }
}
