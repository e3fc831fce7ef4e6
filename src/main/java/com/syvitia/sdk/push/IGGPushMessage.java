/*
 * Holds one push message (text, CRM info, message id and display code) and delivers it in two
 * ways. It is sent as a broadcast limited to this package for IGGNotificationMessageCenter, and it
 * may also be posted as a system notification that opens the app's launcher activity. notify
 * always broadcasts first. It posts a notification only for a message that has text, has no CRM
 * info and has custom handling turned off. Posting a notification also reports the message to the
 * server through IGGMessageMarker, and the notification builder is chosen by API level. Instances
 * come from create, using either a Bundle or a JSON payload.
 */
package com.syvitia.sdk.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class IGGPushMessage {

    private static final String TAG = "IGGPushMessage";

    public IGGPushMessage(String msg, String crmInfo, String messageId, String display) {
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
    }

    /**
     * The broadcast goes out before the notification check, so listeners receive the message even
     * when no notification appears.
     */
    public void notify(Context context, boolean isCustom, int icon, String title) {
        sendToMessageCenter(context);
        showNotificationIfNeed(context, isCustom, icon, title);
    }

    public void sendToMessageCenter(Context context) {
        Intent intent = new Intent();
        intent.setAction(IGGNotificationMessageCenter.ACTION_CODE_RECEIVER);
        // Setting the package keeps the broadcast inside the app, which matches the not-exported
        // receiver in IGGNotificationMessageCenter.
        intent.setPackage(context.getPackageName());
        Bundle bundle = getBundle(context);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void showNotificationIfNeed(Context context, boolean isCustom, int icon, String title) {
        boolean show = isShowNotification(isCustom);
        if (show) {
            showNotification(context, icon, title);
        }
    }

    private boolean isShowNotification(boolean isCustom) {
        // Example: crmInfo "", msg "Hello" and isCustom false give true. Any one of crmInfo "x",
        // msg "" or isCustom true gives false. TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(crmInfo) && !TextUtils.isEmpty(msg) && !isCustom) {
            return true;
        } else {
            Log.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || isCustom");
            return false;
        }
    }


    private void showNotification(Context context, int icon, String title) {
        Class<?> launchActivity = getLaunchActivity(context);

        // If the launcher class cannot be resolved, nothing is posted; the broadcast has already
        // been sent.
        if (launchActivity == null) {
            return;
        }

        Intent intent = new Intent(context, launchActivity);

        Bundle bundle = new Bundle();
        // IGGMessageMarker.onMessage and onMessageUpdateState read these two extras back.
        bundle.putString("messageId", messageId);
        String messageState = IGGMessageMarker.getAPPState(context);
        bundle.putString("messageState", messageState);

        intent.putExtras(bundle);

        // CLEAR_TOP together with SINGLE_TOP reuses a running launcher activity and delivers the
        // intent to onNewIntent, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, whose extras are replaced by the latest message. FLAG_IMMUTABLE is
        // required when targeting API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The message is reported to the server with the current app state here, before the
        // notification is shown.
        IGGMessageMarker.onMessage(intent);


        // Above N_MR1 means API 26 and later, where a notification must have a channel. That path
        // builds and posts the notification itself and returns.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            notifyCompactForApi25(context, icon, title, pendingIntent);
            return;
        }


        Notification notification;
        // API 20 to 25 use Notification.Builder. API 19 and below go through the reflective
        // setLatestEventInfo path.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ){
            notification = getNotificationCompactForApi19(context, icon, title, pendingIntent);
        }else{
            notification = getNotification(context, icon, title, pendingIntent);
        }

        // These two lines apply only to the pre-26 paths: the notification is dismissed when
        // tapped and uses the default lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one.
        // notifyCompactForApi25 does the same.
        notificationManager.notify(0, notification);
    }


    /*
    通过反射调用setLatestEventInfo获取Notification对象。
    */
    @NonNull
    private Notification getNotification(Context context, int icon, String title, PendingIntent pendingIntent) {
        Notification notification = new Notification();
        notification.icon = icon;
        try {
            // setLatestEventInfo is looked up by reflection because it is not in newer SDKs. If
            // the lookup fails, the notification carries only its icon.
            Method setLatestEventInfo = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class,
                    CharSequence.class, PendingIntent.class);
            setLatestEventInfo.invoke(notification, context, title, msg, pendingIntent);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.w(TAG, "Method not found", e);
        }

        return notification;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotificationCompactForApi19(Context context, int icon, String title, PendingIntent pendingIntent) {

        // decodeResource returns null when the icon resource cannot be decoded as a bitmap, and
        // the notification then has no large icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);
        return new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .build();
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void notifyCompactForApi25(Context context, int icon, String title, PendingIntent pendingIntent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists keeps the user's settings for it, so doing
        // this for every message does not reset them.
        NotificationChannel notificationChannel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.enableLights(true);

        notificationChannel.setLightColor(Color.GREEN);

        notificationChannel.setShowBadge(true);

        notificationManager.createNotificationChannel(notificationChannel);

        Notification.Builder builder = new Notification.Builder(context, "1");

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);

        builder.setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(msg)
                .setNumber(3);

        Notification notify = builder.build();
        notificationManager.notify(0, notify);
    }

    @NonNull
    private Bundle getBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("m_qid", messageId);
        bundle.putString("m_display", display);
        bundle.putString("m_crm", crmInfo);
        // m_state is computed at broadcast time. It is separate from the display value stored in
        // the message.
        String state = IGGMessageMarker.getAPPState(context);
        bundle.putString("m_state", state);
        return bundle;
    }

    //消息id
    private String messageId;
    // 推送消息
    private String msg;
    // CRM信息
    private String crmInfo;
    private String display;

    /**
     * Finds this app's launcher activity through PackageManager and loads its class. If
     * Class.forName fails, the error is printed and null is returned.
     */
    public Class<?> getLaunchActivity(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = intent.getComponent().getClassName();
        Class<?> classLaunch = null;
        try {
            classLaunch = Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classLaunch;
    }

    /**
     * Missing keys come back as null fields. A null bundle gives a null message.
     */
    public static IGGPushMessage create(Bundle bundle) {
        if (bundle != null) {
            String message;
            String crmInfo;
            String qid;
            String display;

            message = bundle.getString("msg");
            crmInfo = bundle.getString("m_crm");
            qid = bundle.getString("m_qid");
            display = bundle.getString("m_display");

            Log.d(TAG, "msg:" + message + ",crm:" + crmInfo + ",qid:" + qid + ",display:" + display);
            return new IGGPushMessage(message, crmInfo, qid, display);
        } else {
            return null;
        }
    }


    /**
     * "msg" and "m_qid" are required: getString throws for a missing key, and the catch then
     * returns null. "m_crm" is optional and stays "" when it is absent or JSON null. Display is
     * always set to "".
     */
    public static IGGPushMessage create(JSONObject json) {
        try {
            String message;
            String crmInfo = "";
            String qid;

            message = json.getString("msg");
            qid = json.getString("m_qid");

            if (!json.isNull("m_crm")) {
                crmInfo = json.getString("m_crm");
            }

            if (!json.isNull("m_display")) {
                json.getString("m_display");
            }

            Log.d(TAG, "msg:" + message + ",crm:" + crmInfo + ",qid:" + qid + ",display:" + "");

            return new IGGPushMessage(message, crmInfo, qid, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getCrmInfo() {
        return crmInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDisplay() {
        return display;
    }
}
