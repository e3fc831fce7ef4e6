/*
 * Keeps the last FCM token in a LocalStorage store named fcm_push_session_info, read with
 * currentToken and overwritten with updateToken.
 */
package com.syvitia.sdk.push;

import android.content.Context;

import com.syvitia.util.LocalStorage;

public class IGGFCMPushSession {

    private LocalStorage storage;

    public static final String TOKEN = "token";

    public static final String FCM_PUSH_SESSION_INFO = "fcm_push_session_info";

    public IGGFCMPushSession(Context context){
        storage = new LocalStorage(context,FCM_PUSH_SESSION_INFO);
    }

    /**
     * 本地存储的FCM token。
     */
    public String currentToken(){
    	// Each call reads from storage, and nothing is cached in this object.
    	return storage.readString(TOKEN);
    }

    /**
     * 将最新的 token 保存到本地。
     */
    public void updateToken(String token){
    	storage.writeString(TOKEN, token);
    }

}
