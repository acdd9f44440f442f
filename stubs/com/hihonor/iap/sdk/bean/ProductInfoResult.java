package com.hihonor.iap.sdk.bean;

import java.util.List;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the products found.
 */
public class ProductInfoResult {
    private final List<ProductInfo> productInfos;

    public ProductInfoResult(List<ProductInfo> productInfos) { this.productInfos = productInfos; }
    public List<ProductInfo> getProductInfos() { return productInfos; }
}
