package com.hihonor.iap.sdk.bean;

import java.util.List;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the products to look up.
 */
public class ProductInfoReq {
    private List<String> productIds;
    private int productType;

    public List<String> getProductIds() { return productIds; }
    public void setProductIds(List<String> productIds) { this.productIds = productIds; }
    public void setProductType(int productType) { this.productType = productType; }
}
