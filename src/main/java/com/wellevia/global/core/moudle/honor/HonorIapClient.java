/*
 * Static helpers that each obtain an Honor IapClient for the given activity, build one request,
 * and attach the caller's success and failure listeners to the returned task. No state is kept
 * between calls, and results reach the caller only through those listeners. HonorPaymentChannel
 * drives them in two orders. One order checks the environment, lists owned purchases and consumes
 * one. The other queries product info and then creates an order intent. Three of the methods are
 * package-private, so only classes in the honor package can call them.
 */
package com.wellevia.global.core.moudle.honor;

import android.app.Activity;

import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;

import java.util.List;

public class HonorIapClient {


    /**
     * Nothing is returned. Whether the device's IAP environment is usable is known only when one
     * of the two listeners fires.
     */
    public static void checkEnvReady(Activity activity, OnSuccessListener<IsEnvReadyResult> successListener, OnFailureListener failureListener) {
        Iap.getIapClient(activity).checkEnvReady()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);

    }


    /**
     * The purchase token comes from purchase JSON parsed by the caller: either the purchase result
     * after paying or an entry from the owned-purchase list.
     */
    static void consumeProduct(Activity activity, String purchaseToken, OnSuccessListener<ConsumeResult> successListener, OnFailureListener failureListener) {
        IapClient mClient = Iap.getIapClient(activity);
        ConsumeReq consReq = new ConsumeReq();
        consReq.setPurchaseToken(purchaseToken);
        mClient.consumeProduct(consReq)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    public static void queryProductInfo(Activity activity, List<String> productIds, OnSuccessListener<ProductInfoResult> successListener, OnFailureListener failureListener) {
        IapClient mClient = Iap.getIapClient(activity);
        ProductInfoReq prodInfoReq = new ProductInfoReq();
        prodInfoReq.setProductIds(productIds);
        // Product type 0 is also set in the order-intent and owned-purchase requests below.
        // Queries, orders and owned-purchase lookups therefore all cover the same product type.
        prodInfoReq.setProductType(0);
        mClient.getProductInfo(prodInfoReq)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }


    static void createProductOrderIntent(Activity activity, String productId, String devPayload, boolean isSandbox, OnSuccessListener<ProductOrderIntentResult> successListener, OnFailureListener failureListener) {
        IapClient mClient = Iap.getIapClient(activity);
        ProductOrderIntentReq req = new ProductOrderIntentReq();
        req.setProductId(productId);
        // The payload is passed through unchanged. HonorPaymentChannel supplies a JSON string
        // holding its order id and user id.
        req.setDeveloperPayload(devPayload);
        req.setProductType(0);
        // The sandbox flag is written only when true. Otherwise the request keeps its default
        // value.
        if (isSandbox) {
            req.setNeedSandboxTest(1);
        }
        mClient.createProductOrderIntent(req)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }


    static void obtainOwnedPurchases(Activity activity, OnSuccessListener<OwnedPurchasesResult> successListener, OnFailureListener failureListener) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        IapClient mClient = Iap.getIapClient(activity);
        ownedPurchasesReq.setProductType(0);
        mClient.obtainOwnedPurchases(ownedPurchasesReq)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }


}
