package com.hihonor.iap.sdk;

import android.app.Activity;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): hands out the IAP client.
 */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
