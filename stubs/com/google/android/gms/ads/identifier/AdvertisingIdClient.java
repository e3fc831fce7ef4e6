/*
 * Stand-in for Google Play services' advertising id client. There is no Play services here: the
 * lookup fails, as on a device without them, unless a test has set an id.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    private static String advertisingId;

    /** For tests: the id the next lookups give; null makes them fail again. */
    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    /**
     * Unlike Play services, this stub does not refuse main-thread calls.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (advertisingId == null) {
            throw new IOException("Google Play services are not available");
        }
        return new Info(advertisingId);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
