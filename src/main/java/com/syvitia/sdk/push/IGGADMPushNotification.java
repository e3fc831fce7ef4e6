/*
 * Amazon-device push backend, held as a lazily created singleton. isSupported checks at runtime
 * that the ADM library is present and reports support. The push token is the current ADM
 * registration ID, and ADM registration is started when there is none. Teardown starts ADM
 * unregistration.
 */
package com.syvitia.sdk.push;

import android.text.TextUtils;

import com.amazon.device.messaging.ADM;
import com.syvitia.sdk.account.IGGSession;

/**
 * 为亚马逊设备设置push 
 */

public class IGGADMPushNotification extends IGGBasePushNotification{
	private final static String TAG = "ADMPush";
    private static IGGADMPushNotification instance;

    private IGGADMPushNotification(){

    }

	/**
	 * 在IGGSDK的应用程序中使用的单例实例。
	 * 
	 * @return 返回亚马逊 IGGADMPushNotification 实例.
	 */
    public static synchronized IGGADMPushNotification sharedInstance() {
		if(instance == null)
			instance = new IGGADMPushNotification();
		return instance;
	}

	private ADM adm;

    @Override
    public boolean isSupported(){
		boolean supported = false;
		boolean classFound;
		try {
			// Loading the class by name lets apps built without the ADM library report no support
			// instead of failing on a missing class.
			Class.forName("com.amazon.device.messaging.ADM");
			classFound = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			classFound = false;
		}
		if(classFound){
			// The ADM client is created only here, so getPushToken and onUninitialized need
			// isSupported to have run first; the base class calls it before both.
			adm = new ADM(context);
			if (adm.isSupported()) {
				supported = true;
			}
		}
    	return supported;
    }

    @Override
	protected String getPushToken() {
		final String registrationId = adm.getRegistrationId();
		if(TextUtils.isEmpty(registrationId)){
			// ADM registration is asynchronous, so an empty ID is returned for now and the base
			// class skips server registration. The new ID later arrives through onRegistered in
			// the ADM intent service.
			adm.startRegister();
		}
		return registrationId;
	}

	@Override
	protected String getPushType() {
		return IGGPushType.ADM.toString();
	}

    @Override
    public void onUninitialized(){
        if(adm.getRegistrationId() != null) {
            adm.startUnregister();
        }
    }

    @Override
    protected void onNeedReregister(){
        this.initialize(IGGSession.currentSession.getIGGId());
    }

}
