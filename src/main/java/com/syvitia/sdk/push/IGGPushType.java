/*
 * Lists the push providers, each with a string code that toString returns. For example,
 * IGGGeTuiPushNotification.getPushType reports GETUI as "7".
 */
package com.syvitia.sdk.push;

public enum IGGPushType {
    ADM("6"),
    FCM("8"),
    GCM("3"),
    GETUI("7");

    private String typeValue;

    IGGPushType(String value) {
        typeValue = value;
    }

    @Override
    public String toString() {
        return typeValue;
    }
}
