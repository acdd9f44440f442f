package com.wellevia.gateway.core.bean;

/**
 * Stand-in for the payment gateway SDK's product (an outside SDK): a store product as the game gets it.
 */
public class Product {
    private String productId;
    private String title;
    private String desc;
    private String currency;
    private String price;
    private String symbolPrice;

    public void setProductId(String productId) { this.productId = productId; }
    public void setTitle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setPrice(String price) { this.price = price; }
    public void setSymbolPrice(String symbolPrice) { this.symbolPrice = symbolPrice; }

    @Override
    public String toString() {
        return "Product{" + productId + ", " + title + ", " + symbolPrice + " (" + price + " " + currency + "), " + desc + "}";
    }
}
