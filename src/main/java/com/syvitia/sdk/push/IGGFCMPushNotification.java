/*
 * Firebase push backend, held as a lazily created singleton. The service counts as supported only
 * when Google Play services reports SUCCESS. The Firebase instance ID token serves as the push
 * token, and after a reset it re-initializes with the current session's IGG ID.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syvitia.sdk.account.IGGSession;

/**
 * 通过 Firebase 云消息获取设备令牌，并将其注册到语云。
 */
public class IGGFCMPushNotification extends IGGBasePushNotification {
    private final static String TAG = "FCMPush";
    private static IGGFCMPushNotification instance;

    private IGGFCMPushNotification(){

    }

	/**
	 * 在IGGSDK的应用程序中使用的单例实例。
	 * 
	 * @return 返回 Firebase IGGFCMPushNotification 实例.
	 */
    public static synchronized IGGFCMPushNotification sharedInstance() {
		if(instance == null)
			instance = new IGGFCMPushNotification();
		return instance;
	}

	@Override
	public boolean isSupported() {
		// This fallback code is also used when the availability check throws, and any value other
		// than ConnectionResult.SUCCESS makes isSupported return false.
		int resultCode = 9;
		try {
			resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		}catch (Exception e) {
			Log.e(TAG, "", e);
			resultCode = 9;
		}
		boolean supported = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			Log.w(TAG, "This device FCM is not supported. No valid Google Play Services APK found");
			supported = false;
		}
		return supported;
	}

	@Override
	protected String getPushToken() {
		String token = null;
		try {
			// Any exception is logged and null is returned; the base class then skips server
			// registration for the null token.
			token = FirebaseInstanceId.getInstance().getToken();
		}catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return token;
	}

	@Override
	protected String getPushType() {
		return IGGPushType.FCM.toString();
	}

	@Override
	protected void onNeedReregister() {
		// Requires IGGSession.currentSession to be non-null. It runs after SDKValueChanged has
		// cleared the initialized flag, so initialize registers again.
		this.initialize(IGGSession.currentSession.getIGGId());
	}

	/**
	 * Nothing is stopped on teardown; server unregistration is handled by the base class.
	 */
	@Override
	public void onUninitialized() {

	}

}
