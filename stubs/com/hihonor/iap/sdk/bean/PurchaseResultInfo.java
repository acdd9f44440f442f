package com.hihonor.iap.sdk.bean;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the pay sheet's result: the receipt and its signature.
 */
public class PurchaseResultInfo {
    private final String purchaseProductInfo;
    private final String purchaseProductInfoSig;

    public PurchaseResultInfo(String purchaseProductInfo, String purchaseProductInfoSig) {
        this.purchaseProductInfo = purchaseProductInfo;
        this.purchaseProductInfoSig = purchaseProductInfoSig;
    }

    public String getPurchaseProductInfo() { return purchaseProductInfo; }
    public String getPurchaseProductInfoSig() { return purchaseProductInfoSig; }
}
