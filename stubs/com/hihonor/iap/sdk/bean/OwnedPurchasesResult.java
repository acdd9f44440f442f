package com.hihonor.iap.sdk.bean;

import java.util.List;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the owned purchases (receipt JSON) and their signatures, item i with signature i.
 */
public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final List<String> sigList;

    public OwnedPurchasesResult(List<String> purchaseList, List<String> sigList) {
        this.purchaseList = purchaseList;
        this.sigList = sigList;
    }

    public List<String> getPurchaseList() { return purchaseList; }
    public List<String> getSigList() { return sigList; }
}
