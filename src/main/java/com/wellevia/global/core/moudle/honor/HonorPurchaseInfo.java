package com.wellevia.global.core.moudle.honor;

import com.wellevia.gateway.core.bean.PurchaseInfo;

/**
 * An Honor purchase: the receipt and signature with the token that consumes it.
 */
public class HonorPurchaseInfo extends PurchaseInfo {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public String toString() {
        return super.toString() + " token=" + purchaseToken;
    }
}
