/*
 * A static facade whose getCurrent always returns IGGGCMPushNotification.sharedInstance(). The
 * instance methods forward to that same object.
 */
package com.syvitia.sdk.push;

public class IGGPushNotification {

    public static IIGGPushNotification sharedInstance() {
        return getCurrent();
    }

    public static IIGGPushNotification getCurrent() {
        return IGGGCMPushNotification.sharedInstance();
    }


    public boolean isSupported(){
        return getCurrent().isSupported();
    }


    public void initialize(String iggId) {
        getCurrent().initialize(iggId);
    }

    public void uninitialize() {
        getCurrent().uninitialize();
    }

}
