/*
 * Connects the gateway payment interface to the Samsung in-app purchase helper: it buys, looks up,
 * verifies and consumes items, and reports each outcome to the gateway callbacks. A purchase runs
 * startPay, then verifyOrder against the server, then consumeOwnedPurchase, and ends in the pay
 * callback. A consume request runs consumePurchase, then replenishPurchase (which scans the owned
 * items), then the same verify and consume steps, and ends in the consume callback. All flows
 * share one singleton whose order, product, user and callback fields are overwritten by each new
 * call. init must run before any other call, because every path uses iapHelper. Results reach the
 * gateway through activity.runOnUiThread.
 */
package com.wellevia.global.core.moudle.payment.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.log.Logger;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.request.AccessTokenRequester;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.payment.IPayManager;
import com.wellevia.global.core.moudle.record.PayRecorder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The instance is reached only through getInstance. Its fields hold the state of the latest flow,
 * so a second flow started before the first finishes overwrites what the first one's notifications
 * will read.
 */
public class SamsungPayImpl implements IPayManager {

    private final String TAG = "---SamsungPayImpl---";
    /**
     * Written by startPay. The notify methods and the consume recorder read it later, from inside
     * asynchronous callbacks.
     */
    private String orderId = "";
    private String productId = "";
    private String userId = "";
    /**
     * Only the most recent callback is kept. A null value means the matching notify methods do
     * nothing.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    /**
     * Stays null until init runs. startPay, queryProductDetails and replenishPurchase dereference
     * it without a check.
     */
    private IapHelper iapHelper = null;

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches this class, and
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static SamsungPayImpl INSTANCE = new SamsungPayImpl();
    }

    public static SamsungPayImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        // A repeat init keeps the first helper. The application context is used, so the helper
        // does not hold on to the passed activity.
        if (iapHelper == null) {
            iapHelper = IapHelper.getInstance(activity.getApplicationContext());
        }
    }


    @Override
    public void startPay(Activity activity, PayRequestBean requestBean, IGWSdkAPICallback.ISdkPayCallback gatewaySDKCallback) {
        // These fields are set before the asynchronous payment starts. The listener and the notify
        // methods read them later, not the request bean.
        payCallback = gatewaySDKCallback;
        this.orderId = requestBean.getGatewayOrderId();
        this.productId = requestBean.getProductId();
        this.userId = requestBean.getUid();

        ArrayList<String> newItems = new ArrayList<String>();
        newItems.add(requestBean.getProductId());

        final String passThroughParam = String.format("{\"gatewayOrderId\":\"%s\"}", orderId);

        Logger.log(TAG + "startPay passThroughParam: " + passThroughParam);

        // The mode is set on the shared helper for each request, so the sandbox flag of the latest
        // request applies to every later helper call.
        iapHelper.setOperationMode(requestBean.isSandBox() ? HelperDefine.OperationMode.OPERATION_MODE_TEST :
                HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);

        iapHelper.startPayment(this.productId, passThroughParam, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVO) {
                int errorCode;

                // Outcomes: a null errorVo gives 209; code 0 with a matching purchase continues to
                // verification; any other code from the store is passed on unchanged to the
                // failure path below.
                if (null != errorVo) {
                    errorCode = errorVo.getErrorCode();

                    if (errorVo.getErrorCode() == 0) {
                        if (null != purchaseVO) {
                            // If the echoed parameter differs, the result belongs to some other
                            // order, so it is not verified and fails with 210.
                            if (TextUtils.equals(passThroughParam, purchaseVO.getPassThroughParam())) {
                                Logger.log(TAG + purchaseVO.dump());
                                // For a consumable, the receipt is the purchase id and the
                                // signature is the UDP signature. Passing true makes verify and
                                // consume report to payCallback. A non-consumable goes to
                                // consumeCallback through postNoConsume, and payCallback is never
                                // called for it.
                                if (purchaseVO.getIsConsumable()) {//需要消耗
                                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                                    purchaseInfo.setReceipt(purchaseVO.getPurchaseId());
                                    purchaseInfo.setReceiptSignature(purchaseVO.getUdpSignature());
                                    verifyOrder(activity, orderId, purchaseInfo, true);
                                } else {//不需要消耗
                                    Logger.log(TAG + "startPay : pay suc but no need to be consumed");
                                    postNoConsume(activity);
                                }
                                // Returning here skips the failure recording and notification
                                // below; the verify chain reports the result instead.
                                return;
                            } else {
                                errorCode = 210;
                            }
                        } else {
                            errorCode = 211;
                        }
                    }

                } else {
                    errorCode = 209;
                    Logger.log(TAG + "startPay should not happen : errorVo is null");
                }

                Logger.log(TAG + "startPay errorCode:" + errorCode);
                PayRecorder.getInstance().recordStartPayFailure("samsung", productId, errorCode + "");
                // The code treats store code 1 as a user cancel. Every other code, including 209,
                // 210 and 211, counts as a failure.
                if (errorCode == 1) {
                    notifyPayCancel(activity);
                } else {
                    notifyPayFailure(activity, errorCode);
                }
            }
        });
    }


    @Override
    public void queryProductDetails(final Activity activity, List<String> productList, boolean isSubType, final IGWSdkAPICallback.ISdkSkuDetailsCallback gatewaySDKSkuDetailsCallback) {

        PayRecorder.getInstance().recordQueryProducts("samsung", productList.toString());

        // For example, ["a","b"] becomes "a,b", the comma-separated form the helper receives.
        String productIdListStr = join( ",", productList);
        iapHelper.getProductsDetails(productIdListStr, new OnGetProductsDetailsListener() {

            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productVoList) {
                int errorCode;

                if (null != errorVo) {
                    errorCode = errorVo.getErrorCode();
                    Logger.log(TAG + "onGetProducts errorCode=" + errorCode);
                    // A non-zero code skips this block and reaches the shared failure reporting
                    // with that code.
                    if (errorCode == 0) {
                        final List<Product> products = new ArrayList<>();
                        final List<String> ids = new ArrayList<>();
                        for (ProductVo productVo : productVoList) {
                            Product product = new Product();
                            product.setProductId(productVo.getItemId());
                            product.setDesc(productVo.getItemDesc());
                            product.setCurrency(productVo.getCurrencyCode());
                            //将价格转换为分
                            Long price = BigDecimal.valueOf(productVo.getItemPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).longValue();
                            product.setPrice(Long.toString(price));
                            product.setSymbolPrice(productVo.getCurrencyUnit());
                            product.setTitle(productVo.getItemName());
                            products.add(product);

                            ids.add(productVo.getItemId());
                        }

                        // Compares the requested ids with the returned ones, so ids the store did
                        // not return are recorded as missing.
                        reportProductStatus(productList, ids);

                        // The gateway callback runs on the UI thread, because the helper listener
                        // gives no such guarantee in this code.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gatewaySDKSkuDetailsCallback.onQuerySuccess(products);
                            }
                        });
                        return;
                    }
                } else {
                    errorCode = 209;
                    Logger.log(TAG + "onGetProducts should not happen : errorVo is null");
                }

                Logger.log(TAG + "getPurchaseProducts errorCode = " + errorCode);
                PayRecorder.getInstance().recordQueryFailure("samsung", productList.toString(), String.valueOf(errorCode));
                // The value is copied to a final local so the Runnable can capture it; errorCode
                // itself is assigned on more than one path.
                final int code = errorCode;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gatewaySDKSkuDetailsCallback.onQueryFailure(code);
                    }
                });
            }
        });

    }

    @Override
    public void consumePurchase(Activity activity, String userId, String productId, IGWSdkAPICallback.ISdkConsumeCallback gatewaySDKCallback) {
        // This always takes the non-purchase path, so the outcome goes to consumeCallback and
        // payCallback is not touched.
        consumeProduct(activity, productId, userId, false, gatewaySDKCallback);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onUserMessage(Activity activity, String message) {

    }

    /**
     * isFromUserPay is not forwarded. replenishPurchase always gets false and an empty payOrderId,
     * so verification is sent an empty order id.
     */
    private void consumeProduct(final Activity activity, final String productId, String userId, final boolean isFromUserPay, IGWSdkAPICallback.ISdkConsumeCallback gatewaySDKCallback) {
        consumeCallback = gatewaySDKCallback;

        replenishPurchase(activity, userId, productId, "", false);
    }


    /**
     * Overwrites the shared userId and productId, which the recorder and notify calls read later.
     */
    private void replenishPurchase(final Activity activity, final String userId, final String productId, final String payOrderId, final boolean isFromUserPay) {
        this.userId = userId;
        this.productId = productId;

        List<String> idList = new ArrayList<>();
        idList.add(productId);
        // Asks for every owned item type. buildPurchaseInfo then narrows the result to the wanted
        // product.
        iapHelper.getOwnedList("all", new OnGetOwnedListListener() {

            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
                Logger.log(TAG + "replenishment productId=" + productId + " isFromUserPay=" + isFromUserPay);
                int errorCode;

                if (null != errorVo) {
                    errorCode = errorVo.getErrorCode();
                    if (errorVo.getErrorCode() == 0) {
                        if (null != ownedList) {
                            Logger.log(TAG + "replenishment GetOwnedProducts size:" + ownedList.size());
                            PurchaseInfo purchaseInfo = buildPurchaseInfo(ownedList, productId);
                            // No matching item: in the consume flow this reports onNoConsume. In
                            // the pay flow it only logs, and no callback is called.
                            if (null == purchaseInfo) {//要消耗的商品列表中未找到此商品
                                if (isFromUserPay) {
                                    Logger.log(TAG + "replenishment should not happen : isFromUserPay=true");
                                } else {
                                    postNoConsume(activity);
                                }
                                return;
                            }
                            PayRecorder.getInstance().recordReplenish("samsung", productId, SamsungPayImpl.this.userId);
                            verifyOrder(activity, payOrderId, purchaseInfo, isFromUserPay);
                            return;
                        } else {
                            Logger.log(TAG + "replenishment GetOwnedProducts result is null");
                            if (isFromUserPay) {
                                notifyPayFailure(activity, 212);
                            } else {
                                postNoConsume(activity);
                            }
                            return;
                        }
                    }
                } else {
                    errorCode = 209;
                    Logger.log(TAG + "replenishment should not happen : errorVo is null");
                }

                // Reached when errorVo is null (209) or the store returned a non-zero code. The
                // flag picks which callback receives it.
                if (isFromUserPay) {
                    notifyPayFailure(activity, errorCode);
                } else {
                    postConsumeFailure(activity, errorCode);
                }
            }
        });
    }


    /**
     * Sends the receipt and signature to the server for verification. Consumption happens only
     * after success, so a purchase that fails verification is not consumed here.
     */
    private void verifyOrder(final Activity activity, final String orderId, final PurchaseInfo purchaseInfo, final boolean isFromUserPay) {


        Logger.log(TAG + "verifyOrder:orderId:" + orderId + "purchaseInfo:" + purchaseInfo.toString());
        AccessTokenRequester.verifyPurchase(activity,
                orderId,
                purchaseInfo.getReceipt(),
                purchaseInfo.getReceiptSignature(),
                isFromUserPay,
                new VerifyCallback<Object>(activity) {
                    @Override
                    protected String getLogTag() {
                        // The tag is the activity's string form, which ties this request to the
                        // activity that started it.
                        return activity.toString();
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                        PayRecorder.getInstance().recordVerify("samsung", productId, userId, "failed", message);
                        if (isFromUserPay) {
                            notifyPayFailure(activity, errorCode);
                        } else {
                            postConsumeFailure(activity, errorCode);
                        }
                    }

                    @Override
                    protected void onSuccess(Object obj) {
                        PayRecorder.getInstance().recordVerify("samsung", productId, userId, "success", "");
                        // The original orderId parameter is passed on, so a later pay-success
                        // notification reports the order that was verified.
                        consumeOwnedPurchase(activity, purchaseInfo, isFromUserPay, orderId);
                    }
                });
    }

    /**
     * Returns null for a null list or when nothing matches. An empty productId with a non-empty
     * list takes the first owned item, whether or not it is consumable.
     */
    private PurchaseInfo buildPurchaseInfo(ArrayList<OwnedProductVo> ownedList, String productId) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        if (null == ownedList) {
            return null;
        } else if (TextUtils.isEmpty(productId) && !ownedList.isEmpty()) {
            //未指定商品时，取列表第一个商品
            OwnedProductVo ownedProductVo = ownedList.get(0);
            // Both receipt fields hold the purchase id here, unlike startPay, which uses the UDP
            // signature.
            purchaseInfo.setReceipt(ownedProductVo.getPurchaseId());
            purchaseInfo.setReceiptSignature(ownedProductVo.getPurchaseId());
            return purchaseInfo;
        } else {
            // Only consumable items can match, and the first one whose item id equals productId
            // wins. An empty list with an empty productId ends here and returns null.
            for (OwnedProductVo ownedProductVo : ownedList) {
                if (!ownedProductVo.getIsConsumable()) {
                    continue;
                }
                if (productId.equals(ownedProductVo.getItemId())) {
                    purchaseInfo.setReceipt(ownedProductVo.getPurchaseId());
                    purchaseInfo.setReceiptSignature(ownedProductVo.getPurchaseId());
                    return purchaseInfo;
                }
            }
        }
        return null;
    }


    /**
     * Consumes by purchase id and routes the result to the pay or consume callback. Success and
     * failure are both recorded with the shared product, user and order fields.
     */
    private void consumeOwnedPurchase(final Activity activity, final PurchaseInfo purchaseInfo, final boolean isFromUserPay, final String payOrderId) {
        Logger.log(TAG + "consumeOwnedPurchase start isFromUserPay=" + isFromUserPay);
        iapHelper.consumePurchasedItems(purchaseInfo.getReceipt(), new OnConsumePurchasedItemsListener() {

            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo,
                                                ArrayList<ConsumeVo> consumeList) {
                int errorCode;

                if (null != errorVo) {
                    // Any non-zero code from the store falls through to the failure path with that
                    // code unchanged.
                    errorCode = errorVo.getErrorCode();
                    if (errorVo.getErrorCode() == 0) {
                        PayRecorder.getInstance().recordConsume("samsung", productId, userId, orderId, "success", "");
                        if (isFromUserPay) {
                            notifyPaySuccess(activity, payOrderId, purchaseInfo);
                        } else {
                            postConsumeSuccess(activity);
                        }
                        return;
                    }

                } else {
                    errorCode = 209;
                    Logger.log(TAG + "consumeOwnedPurchase should not happen : errorVo is null");
                }
                PayRecorder.getInstance().recordConsume("samsung", productId, userId, orderId, "failed", errorCode + "");
                if (isFromUserPay) {
                    notifyPayFailure(activity, errorCode);
                } else {
                    postConsumeFailure(activity, errorCode);
                }
            }
        });
    }

    /**
     * The callback receives the orderId parameter, while the recorder receives the orderId field
     * set by startPay.
     */
    private void notifyPaySuccess(final Activity activity, final String orderId, final PurchaseInfo purchaseInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRecorder.getInstance().recordPay("samsung", productId, userId, SamsungPayImpl.this.orderId, "success", "");
                if (null != payCallback) {
                    payCallback.onPaySuccess(orderId, purchaseInfo);
                }
            }
        });
    }

    /**
     * Uses the shared fields for recording, so it describes the most recent startPay or replenish
     * call.
     */
    private void notifyPayFailure(final Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRecorder.getInstance().recordPay("samsung", productId, userId, orderId, "failed", Integer.toString(errorCode));
                if (null != payCallback) {
                    payCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    /**
     * Only startPay calls this, when the store returns code 1.
     */
    private void notifyPayCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRecorder.getInstance().recordPay("samsung", productId, userId, orderId, "cancel", "");
                if (null != payCallback) {
                    payCallback.onPayCancel();
                }
            }
        });
    }


    /**
     * The post methods move each consume outcome onto the UI thread. The notify methods then call
     * consumeCallback if one was set.
     */
    private void postConsumeSuccess(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyConsumeSuccess();
            }
        });
    }

    /**
     * Logs the calling thread's name before switching, which shows which thread the failure came
     * from.
     */
    private void postConsumeFailure(final Activity activity, final int errorCode) {
        Logger.log(TAG + "consumeFinish:" + errorCode);
        Logger.log(TAG + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyConsumeFailure(errorCode);
            }
        });
    }


    /**
     * Only called through postConsumeSuccess, so it runs on the UI thread.
     */
    private void notifyConsumeSuccess() {
        if (null != consumeCallback) {
            consumeCallback.onConsumeSuccess();
        }
    }

    private void notifyConsumeFailure(int errorCode) {
        if (null != consumeCallback) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }

    /**
     * Called when nothing was found to consume, or when a purchased item does not need consuming.
     */
    private void postNoConsume(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyNoConsume();
            }
        });
    }

    private void notifyNoConsume() {
        if (null != consumeCallback) {
            consumeCallback.onNoConsume();
        }
    }

    /**
     * Splits the requested ids by whether the store returned them. For example, needed [a,b] and
     * given [a] record found [a] and missing [b]. An empty group is not recorded.
     */
    private void reportProductStatus(List<String> needProductIds, List<String> givenProductIds) {
        List<String> notFindProductIds = new ArrayList<>();
        List<String> findProductIds = new ArrayList<>();

        for (String needProductId : needProductIds) {
            if (givenProductIds.contains(needProductId)) {
                findProductIds.add(needProductId);
            } else {
                notFindProductIds.add(needProductId);
            }
        }

        if (!findProductIds.isEmpty()) {
            PayRecorder.getInstance().recordFoundProducts("samsung", findProductIds.toString());
        }

        if (!notFindProductIds.isEmpty()) {
            PayRecorder.getInstance().recordMissingProducts("samsung", notFindProductIds.toString());
        }
    }
    
    private static String join(CharSequence delimiter, List<? extends CharSequence> elements) {
        // A null delimiter or list throws a NullPointerException here, before anything is built.
        Objects.requireNonNull(delimiter);
        Objects.requireNonNull(elements);

        // An empty list gives an empty string rather than reaching deleteCharAt on an empty
        // builder.
        if (elements.isEmpty()) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for (CharSequence element : elements) {
            sb.append(element);
            sb.append(delimiter);
        }
        // Removes one trailing character, which is the whole delimiter when it is a single
        // character. For example, "a,b," becomes "a,b".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
