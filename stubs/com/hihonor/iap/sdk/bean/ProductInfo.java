/*
 * Here getProductDesc repeats the name, and getPrice is formatted locally from the micro price.
 */
package com.hihonor.iap.sdk.bean;

import java.util.Locale;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): a store product.
 */
public class ProductInfo {
    private final String productId;
    private final String productName;
    private final long originalMicroPrice;
    private final String currency;

    public ProductInfo(String productId, String productName, long originalMicroPrice, String currency) {
        this.productId = productId;
        this.productName = productName;
        this.originalMicroPrice = originalMicroPrice;
        this.currency = currency;
    }

    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productName; }
    public long getOriginalMicroPrice() { return originalMicroPrice; }
    public String getCurrency() { return currency; }
    public String getPrice() { return String.format(Locale.US, "%s %.2f", currency, originalMicroPrice / 1e6); }

    @Override
    public String toString() {
        return productId + " " + getPrice();
    }
}
