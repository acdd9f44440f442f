package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.backend.AppStore;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the store's pay sheet. It asks the store stand-in for the purchase and
 * finishes with it (RESULT_OK and the purchase) or, when the player does not pay, RESULT_CANCELED.
 */
public class IapPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStore.Purchase purchase = AppStore.buy(IapClient.STORE, getIntent().getStringExtra("productId"),
                getIntent().getStringExtra("developerPayload"));
        if (purchase == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("purchaseProductInfo", purchase.receipt)
                    .putExtra("purchaseProductInfoSig", purchase.signature));
        }
        finish();
    }
}
