/*
 * GCM push backend, held as a lazily created singleton. Support requires Google Play services plus
 * passing the GCMRegistrar device and manifest checks. The token comes from a blocking
 * GoogleCloudMessaging registration with the SDK's sender ID, and teardown closes that client.
 */
package com.syvitia.sdk.push;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;

/**
 * 通过 GCM 获取设备令牌，并将其注册到语云。
 */
public class IGGGCMPushNotification extends IGGBasePushNotification {
    private final static String TAG = "GCMPush";
    private static IGGGCMPushNotification instance;

    private GoogleCloudMessaging gcm;

    private IGGGCMPushNotification(){

    }

	/**
	 * 在IGGSDK的应用程序中使用的单例实例。
	 * 
	 * @return 返回 GCM  IGGGCMPushNotification 实例.
	 */
    public static synchronized IGGGCMPushNotification sharedInstance() {
		if(instance == null)
			instance = new IGGGCMPushNotification();
		return instance;
	}

	@Override
	public boolean isSupported() {
		// Unlike the FCM class, this availability check is not wrapped, so an exception from it
		// reaches the caller.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		boolean supported = false;
		if (resultCode != ConnectionResult.SUCCESS) {
			Log.i(TAG, "This device GCM is not supported. No valid Google Play Services APK found");
			return supported;
		}
		try {  
			// Any exception from checkDevice leaves supported false; an
			// UnsupportedOperationException gets its own log message.
			GCMRegistrar.checkDevice(context);  
			supported = true;
		}catch (UnsupportedOperationException ex){
			Log.e(TAG, "GCM does not been supported by this device, package com.google.android.gsf not found");
		} catch (Exception e) {  
			Log.e(TAG, "GCMRegistrar checkDevice Exception:" + e.getMessage());  
		}  

		try {  
			// The manifest check runs even after checkDevice failed. It can only turn the result
			// to false, never to true.
			GCMRegistrar.checkManifest(context);
		}catch (IllegalStateException e){
			Log.e(TAG, "GCMRegistrar checkManifest IllegalStateException:" + e.getMessage());
			supported = false;
		} catch (Exception e) {  
			Log.e(TAG, "GCMRegistrar checkManifest Exception:" + e.getMessage());  
			supported = false;
		}
		
		return supported;
	}

	@Override
	public void initialize(String IGGID) {
		super.initialize(IGGID);
	}

	/**
	 * 注册设备到gcm服务
	 */
	@Override
	protected String getPushToken() {
		String registrationId = "";
		try {
			gcm = GoogleCloudMessaging.getInstance(context);
			// register blocks on the network, and the base class calls getPushToken on its own
			// thread. A failure is logged and "" is returned, which skips server registration.
			registrationId = gcm.register(IGGSDK.sharedInstance().getGCMSenderId());
		} catch (Exception e) {
			Log.e(TAG, "gcmRegisterDevice Error :" + e.getMessage());
		}
		return registrationId;
	}

	@Override
	protected String getPushType() {
		return IGGPushType.GCM.toString();
	}

	@Override
	public void onUninitialized(){
		// gcm is only set inside getPushToken; before registration has run there is nothing to close.
		if (gcm != null) gcm.close();
	}

	@Override
	protected void onNeedReregister(){
		// Requires IGGSession.currentSession to be non-null. It runs after SDKValueChanged has
		// cleared the initialized flag, so initialize registers again.
		this.initialize(IGGSession.currentSession.getIGGId());
	}
}
