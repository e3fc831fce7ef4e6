/*
 * Turns incoming Firebase data messages into an Intent carrying the msg, m_qid, m_display and
 * m_crm extras, and passes it to the IGGPushMessageHandler a subclass supplies.
 */
package com.syvitia.sdk.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class IGGFCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // 检查消息是否包含数据payload。
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // This is reached only for messages with a non-empty data payload; messages without
            // data are logged and otherwise ignored.
            Intent intent = new Intent();
            Bundle data = new Bundle();
            Map<String,String> dataMap = remoteMessage.getData();
            // Only these four keys are copied and any other data entries are dropped. A key
            // missing from the map is stored as a null string.
            data.putString("msg", dataMap.get("msg"));
            data.putString("m_qid", dataMap.get("m_qid"));
            data.putString("m_display",dataMap.get("m_display"));
            data.putString("m_crm",dataMap.get("m_crm"));
            intent.putExtras(data);

            IGGPushMessageHandler handler = getIGGPushMessageHandler();
            // A subclass may return null to skip handling altogether.
            if(handler != null){
                handler.handle(intent);
            }
        }
    }

    protected abstract IGGPushMessageHandler getIGGPushMessageHandler();

}
