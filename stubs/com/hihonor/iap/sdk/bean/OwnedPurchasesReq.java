package com.hihonor.iap.sdk.bean;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the owned purchases of a product type.
 */
public class OwnedPurchasesReq {
    private int productType;

    public void setProductType(int productType) { this.productType = productType; }
}
