package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client (an outside service): this device's
 * advertising id is a random id made once per process.
 */
public class AdvertisingIdClient {
    private static final String sId = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {
        public String getId() {
            return sId;
        }
    }
}
