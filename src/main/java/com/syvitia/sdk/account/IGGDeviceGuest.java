/*
 * Guest user whose identifier is IGGSDK's device register id converted by toGuestDeviceId, so it
 * comes from the device and cannot be set.
 */
package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;

/**
 * 以设备id作为用户标识符的游客用户。
 */
public class IGGDeviceGuest extends IGGGuest {

    public static final String TAG = "IGGDeviceGuest";

    /**
     * Turns the exception that getIdentifier throws for a null id into an empty string.
     */
    @Override
    public String getReadableIdentifier() {
        try {
            return getIdentifier();
        } catch (Exception e) {
           return "";
        }
    }

    @Override
    public String getIdentifier() throws Exception {
        String id = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        if (id == null) {
            throw new Exception("IGGSDK.sharedInstance().getDeviceRegisterId() return NULL");
        }
        return id;
    }

    /**
     * Only logs a warning; the identifier always comes from IGGSDK.
     */
    @Override
    public void setIdentifier(String identifier) throws Exception {
        Log.w(TAG, "setIdentifier is not supported in IGGDeviceGuest");
    }
}
