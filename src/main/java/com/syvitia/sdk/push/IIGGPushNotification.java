package com.syvitia.sdk.push;

/**
 * A push service the SDK registers the device with: FCM, GCM, ADM or GeTui.
 */
public interface IIGGPushNotification {
    boolean isSupported();

    /**
     * Registers the device with this service for the given player id.
     */
    void initialize(String iggId);

    void uninitialize();
}
