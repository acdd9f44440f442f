package com.wellevia.global.core.moudle.adid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id: type 1 the overseas (Google) id, type 0 the domestic one,
 * which this build reads from the same service.
 */
public class AdIdManager {
    public static AdIdManager forType(int type) {
        return new AdIdManager();
    }

    /** Blocks: call it off the main thread. */
    public String getAdIdSync(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
