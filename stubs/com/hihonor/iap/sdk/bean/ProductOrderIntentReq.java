package com.hihonor.iap.sdk.bean;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the order to open the pay sheet for.
 */
public class ProductOrderIntentReq {
    private String productId;
    private String developerPayload;
    private int productType;
    private int needSandboxTest;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeveloperPayload() { return developerPayload; }
    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }
    public void setProductType(int productType) { this.productType = productType; }
    public void setNeedSandboxTest(int needSandboxTest) { this.needSandboxTest = needSandboxTest; }
}
