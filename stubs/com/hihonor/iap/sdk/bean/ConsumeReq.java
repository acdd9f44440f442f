package com.hihonor.iap.sdk.bean;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): which purchase to consume.
 */
public class ConsumeReq {
    private String purchaseToken;

    public String getPurchaseToken() { return purchaseToken; }
    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
}
