package com.syvitia.sdk.push;

import android.content.Context;

/**
 * The push registration profile as the SDK's settings update it (game id).
 */
public class IGGGeTuiPushStorageService extends IGGPushNotificationProfile {
    /**
     * Adds no state or behaviour of its own to the profile.
     */
    public IGGGeTuiPushStorageService(Context context) {
        super(context);
    }
}
