package com.hihonor.iap.sdk.bean;

import android.content.Intent;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the intent that opens the pay sheet.
 */
public class ProductOrderIntentResult {
    private final Intent intent;

    public ProductOrderIntentResult(Intent intent) { this.intent = intent; }
    public Intent getIntent() { return intent; }
}
