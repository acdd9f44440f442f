package com.hihonor.iap.sdk.bean;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): a purchase's receipt (JSON, read with Gson).
 */
public class PurchaseProductInfo {
    private String productId;
    private String purchaseToken;
    private int purchaseState;

    public String getProductId() { return productId; }
    public String getPurchaseToken() { return purchaseToken; }
    public int getPurchaseState() { return purchaseState; }
}
