/*
 * Answers every call at once from AppStore with an already finished Task, and checkEnvReady always
 * succeeds. The real Honor client instead asks the device's IAP service asynchronously and can
 * report the environment as not ready.
 */
package com.hihonor.iap.sdk;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.Task;
import com.wellevia.backend.AppStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the IAP client over the store stand-in (AppStore, store "honor"). An order
 * intent opens IapPayActivity, the store's pay sheet.
 */
public class IapClient {
    /** The service's code for a product it does not list, and for a purchase it does not own. */
    public static final int PRODUCT_NOT_EXIST = 1006;
    public static final int PRODUCT_NOT_OWNED = 1008;
    static final String STORE = "honor";
    private final Activity mActivity;

    IapClient(Activity activity) {
        mActivity = activity;
    }

    public Task<IsEnvReadyResult> checkEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<ProductInfoResult> getProductInfo(ProductInfoReq req) {
        List<ProductInfo> infos = new ArrayList<>();
        for (String[] listed : AppStore.products(req.getProductIds())) {
            infos.add(new ProductInfo(listed[0], listed[1], Long.parseLong(listed[2]), listed[3]));
        }
        return new Task<>(new ProductInfoResult(infos), null);
    }

    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        if (!AppStore.isListed(req.getProductId())) {
            return new Task<>(null, new ApiException(PRODUCT_NOT_EXIST, "product not exist"));
        }
        Intent intent = new Intent(mActivity, IapPayActivity.class)
                .putExtra("productId", req.getProductId()).putExtra("developerPayload", req.getDeveloperPayload());
        return new Task<>(new ProductOrderIntentResult(intent), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> receipts = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (AppStore.Purchase purchase : AppStore.owned(STORE)) {
            receipts.add(purchase.receipt);
            signatures.add(purchase.signature);
        }
        return new Task<>(new OwnedPurchasesResult(receipts, signatures), null);
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        return AppStore.consume(req.getPurchaseToken()) ? new Task<>(new ConsumeResult(), null)
                : new Task<>(null, new ApiException(PRODUCT_NOT_OWNED, "product not owned"));
    }
}
