/*
 * Handles incoming Firebase data messages: a message with a non-empty "msg" field is broadcast
 * inside the app, with the current app state added, and is shown as a system notification that
 * reopens the launcher activity. The notification is built on one of three paths chosen by API
 * level. It is skipped when the launcher activity class can't be loaded, or when the app lacks an
 * "app_name" string, an "app_icon" mipmap or a "notification_small_icon" drawable.
 */
package com.syvitia.sdk.unity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.sdk.push.IGGMessageMarker;
import com.syvitia.sdk.push.IGGNotificationMessageCenter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * These keys are read from the data payload, and sendToMessageCenter reuses them as the
     * broadcast's extra names.
     */
    private final String REMOTE_MESSAGE_DATA_KEY_MESSAGE = "msg";// 消息的正文
    private final String REMOTE_MESSAGE_DATA_KEY_MESSAGE_ID = "m_qid";// 消息的ID
    private final String REMOTE_MESSAGE_DATA_KEY_DISPLAY = "m_display";// 消息的显示样式
    private final String REMOTE_MESSAGE_DATA_KEY_CRM_INFO = "m_crm";// CRM定义的数据

    private final String MESSAGE_MARKER_KEY_APP_STATE = "m_state";// APP当前的状态

    public FirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is inspected; a message without data, or whose "msg" is missing or
        // empty, is dropped with no broadcast and no notification.
        if (remoteMessage.getData().size() > 0) {
            Context context = this.getApplicationContext();
            Map<String, String> data = remoteMessage.getData();
            String message = data.get(REMOTE_MESSAGE_DATA_KEY_MESSAGE);
            String messageId = data.get(REMOTE_MESSAGE_DATA_KEY_MESSAGE_ID);
            String messageDisplay = data.get(REMOTE_MESSAGE_DATA_KEY_DISPLAY);
            String crmInfo = data.get(REMOTE_MESSAGE_DATA_KEY_CRM_INFO);

            if (TextUtils.isEmpty(message)) {
                return;
            }

            // The broadcast is sent before the resource checks in showNotification, so it still
            // goes out when no notification can be shown.
            sendToMessageCenter(context, message, messageId, messageDisplay, crmInfo);
            showNotification(context, message, messageId);
        }
    }

    /**
     * Forwards the payload under the same keys it arrived with, plus the current app state, to this
     * app's receivers of this broadcast action.
     */
    void sendToMessageCenter(Context context, String message, String messageId, String messageDisplay, String crmInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(REMOTE_MESSAGE_DATA_KEY_MESSAGE, message);
        bundle.putString(REMOTE_MESSAGE_DATA_KEY_MESSAGE_ID, messageId);
        bundle.putString(REMOTE_MESSAGE_DATA_KEY_DISPLAY, messageDisplay);
        bundle.putString(REMOTE_MESSAGE_DATA_KEY_CRM_INFO, crmInfo);
        String appState = IGGMessageMarker.getAPPState(context);
        bundle.putString(MESSAGE_MARKER_KEY_APP_STATE, appState);

        Intent intent = new Intent();
        intent.setAction(IGGNotificationMessageCenter.ACTION_CODE_RECEIVER);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    void showNotification(Context context, String message, String messageId) {
        // Get the class of the activity that initially starts the Activity Stack which.
        Class<?> launchActivity = getLaunchActivity(context);
        if (launchActivity == null) {
            return;
        }

        if (!isResourcesValid()) {
            return;
        }

        // Tapping the notification delivers the message id and the app state at arrival as the
        // extras "messageId" and "messageState".
        Intent backIntent = new Intent(context, launchActivity);

        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("messageState", IGGMessageMarker.getAPPState(context));
        backIntent.putExtras(bundle);

        // With CLEAR_TOP and SINGLE_TOP, an existing launcher activity at the top is reused and
        // receives the intent in onNewIntent instead of a new copy being stacked.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced by the latest message's; FLAG_IMMUTABLE stops the receiver
        // from filling in or changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        IGGMessageMarker.onMessage(backIntent);

        // Above API 25 a notification channel is required, so that path creates one; API 20 to 25
        // use Notification.Builder, and older levels fall back to reflection.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            notifyCompactForApi25(context, message, pendingIntent);
        } else {
            Notification notification;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                notification = getNotificationCompactForApi19(context, message, pendingIntent);
            } else {
                notification = getNotification(context, message, pendingIntent);
            }

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is used on every path, so each new message replaces the previous
            // notification instead of adding another.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * Resolves the launcher activity from the package's launch intent and loads its class by name;
     * a class that can't be loaded yields null, which makes showNotification return early.
     */
    public Class<?> getLaunchActivity(Context context) {
        Class<?> launchActivity = null;
        String packageName = context.getApplicationContext().getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String mainActivityName = launchIntent.getComponent().getClassName();
        try {
            launchActivity = Class.forName(mainActivityName);
        } catch (Exception e) {
            launchActivity = null;
        }

        return launchActivity;
    }

    /**
     * getIdentifier returns 0 for a missing resource, so a missing icon or an absent or empty app
     * name makes this false.
     */
    boolean isResourcesValid() {
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            return false;
        }

        int bigIcon = getBigIcon();
        int smallIcon = getSmallIcon();
        if (bigIcon == 0 || smallIcon == 0) {
            return false;
        }

        return true;
    }

    private Notification getNotification(Context context, String message, PendingIntent appIntent) {
        Notification notification = new Notification();
        notification.icon = getBigIcon();
        try {
            // setLatestEventInfo is looked up by reflection because newer Android SDKs no longer
            // declare it; if the lookup or the call fails, the notification keeps only its icon.
            Method setLatestEventInfo = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            setLatestEventInfo.invoke(notification, context, getTitle(), message, appIntent);
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        }
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotificationCompactForApi19(Context context, String message, PendingIntent appIntent) {
        Resources res = context.getResources();
        Bitmap largeIcon = BitmapFactory.decodeResource(res, getBigIcon());

        return new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getTitle())
                .setContentText(message)
                .setSmallIcon(getSmallIcon())
                .setLargeIcon(largeIcon)
                .setContentIntent(appIntent)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void notifyCompactForApi25(Context context, String message, PendingIntent appIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channel id "1" must match the id given to the builder below; creating a channel whose id
        // already exists does not add a second one.
        NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1",
                NotificationManager.IMPORTANCE_DEFAULT);//IMPORTANCE_DEFAULT――默认；IMPORTANCE_MAX――浮动吐司；

        notificationChannel.enableLights(true);//设置通知出现时的闪灯（如果 android 设备支持的话）
        notificationChannel.setLightColor(Color.GREEN);//设置通知的颜色
        notificationChannel.setShowBadge(true);//设置桌面图标是否显示角标

        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder builder = new Notification.Builder(context, "1");//需要和创建的通道id一致

        Resources res = context.getResources();
        Bitmap largeIcon = BitmapFactory.decodeResource(res, getBigIcon());

        // The badge number is fixed at 3 on every message rather than counting messages.
        builder
                .setSmallIcon(getSmallIcon())
                .setLargeIcon(largeIcon)
                .setContentIntent(appIntent)
                .setAutoCancel(true)
                .setContentTitle(getTitle())
                .setContentText(message)
                .setNumber(3);//数字提示

        notificationManager.notify(0, builder.build());
    }

    String getTitle() {
        // If "app_name" does not exist, the id is 0 and the title is empty.
        int stringID = this.getResources().getIdentifier("app_name", "string", this.getPackageName());
        return stringID == 0 ? "" : this.getResources().getString(stringID);
    }


    /**
     * Resource id of the "app_icon" mipmap, used as the large bitmap and, below API 20, as the
     * only icon; 0 if the mipmap is absent.
     */
    int getBigIcon() {
        return this.getResources().getIdentifier("app_icon", "mipmap", this.getPackageName());
    }

    int getSmallIcon() {
        return this.getResources().getIdentifier("notification_small_icon", "drawable", this.getPackageName());
    }

}
