package com.wellevia.gateway.core.bean;

/**
 * Stand-in for the payment gateway SDK's purchase info (an outside SDK): the store's receipt and
 * its signature.
 */
public class PurchaseInfo {
    private String receipt;
    private String receiptSignature;

    public String getReceipt() { return receipt; }
    public void setReceipt(String receipt) { this.receipt = receipt; }
    public String getReceiptSignature() { return receiptSignature; }
    public void setReceiptSignature(String receiptSignature) { this.receiptSignature = receiptSignature; }

    @Override
    public String toString() {
        return "PurchaseInfo{receipt=" + receipt + ", signature=" + receiptSignature + "}";
    }
}
