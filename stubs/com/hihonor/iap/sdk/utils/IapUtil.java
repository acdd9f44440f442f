package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): reads the pay sheet's result.
 */
public class IapUtil {
    /** The purchase in the pay sheet's result, or null when it has none. */
    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !data.hasExtra("purchaseProductInfo")) {
            return null;
        }
        return new PurchaseResultInfo(data.getStringExtra("purchaseProductInfo"), data.getStringExtra("purchaseProductInfoSig"));
    }
}
