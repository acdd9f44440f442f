/*
 * Runs Honor in-app purchases for the payment framework. The pay flow queries the product, creates
 * an order intent and launches Honor's purchase screen with request code 1001. onActivityResult
 * then parses the result, verifyOrder checks the receipt with the server, and consumeOwnedPurchase
 * consumes it before the pay callback hears of success. consumeBeforePay first makes sure the
 * Honor service is present, then checks the environment, finds an owned purchase for the product,
 * and verifies and consumes it, reporting through the consume callback. The singleton keeps the
 * current callbacks and the order, product and user ids in fields that each pay or consume call
 * overwrites. A flow started later therefore replaces values that an earlier flow's callbacks and
 * PayRecorder reports still read.
 */
package com.wellevia.global.core.moudle.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.bridge.JsonUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.record.PayRecorder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorPaymentChannel implements IPayManager {

    /**
     * The instance is created when the holder class is first loaded, which happens on the first
     * call to getInstance.
     */
    public static class SingletonHolder {
        static HonorPaymentChannel instance = new HonorPaymentChannel();
    }

    public static HonorPaymentChannel getInstance() {
        return SingletonHolder.instance;
    }

    private final String tag = "---HonorImpl---";
    /**
     * Set by pay. Each pay-notify helper checks it for null, so pay outcomes raised before any pay
     * call are dropped.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    /**
     * Only pay sets this field. It goes into the developer payload, the verify call and recorder
     * reports. In the consume flow it still holds the last pay's value, or "" if pay has not been
     * called.
     */
    private String gatewayOrderId = "";
    /**
     * Set by pay and overwritten by checkEnvAndPay in the consume flow. Recorder reports read it
     * together with userId.
     */
    private String productId = "";
    private String userId = "";

    @Override
    public void init(Activity activity, InitParam initParam) {

    }

    @Override
    public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        // These values are stored before any asynchronous step because the query callbacks and
        // onActivityResult read the fields rather than this method's parameters.
        payCallback = callback;
        gatewayOrderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        userId = payRequestBean.getUid();
        Logger.debug(tag + "gatewayOrderId:" + payRequestBean.getGatewayOrderId());
        List<String> productIds = new ArrayList<>();
        // A single-element list, so the query covers only the product being bought.
        productIds.add(payRequestBean.getProductId());
        queryProductAndPay(activity, productIds, payRequestBean.getGameRoleId(), payRequestBean.getGameServerId(), payRequestBean.isSandBox());
    }

    @Override
    public void loginSuccessConsume(Activity activity, String userName) {

    }


    /**
     * 支付前消耗已拥有的商品
     */
    @Override
    public void consumeBeforePay(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Stored so that the notify helpers can reach the callback from any later asynchronous
        // step.
        consumeCallback = callback;
        // The Honor service is checked first. A failed check, a cancelled install or an install
        // error is each reported as consume failure 80107. Consumption starts at once when no
        // download is needed, or after the install succeeds.
        GCJointOperation.Companion.get().updateHonorService(activity, true, new OnHonorServiceCheckListener() {
            @Override
            public void onFail(String message) {
                Logger.error(tag + message);
                notifyConsumeFailure(80107);
            }

            @Override
            public void onSuccess(boolean needDownload, ApkDownloadInfoBean apkDownloadInfoBean) {
                if (needDownload) {
                    // The listener's install result is routed through GCJointOperation.
                    // onActivityResult forwards every activity result to dealInstallResult for
                    // this purpose.
                    GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener() {
                        @Override
                        public void onCancel() {
                            //安装服务时，用户取消安装
                            notifyConsumeFailure(80107);
                            Logger.debug(tag + "ApkInstall: onCancel");
                        }

                        @Override
                        public void onError() {
                            //安装服务时，异常
                            notifyConsumeFailure(80107);
                            Logger.debug(tag + "ApkInstall: onError");
                        }

                        @Override
                        public void onSuccess() {
                            Logger.debug(tag + "ApkInstall: onSuccess");
                            // 安装成功
                            startConsume(activity, productId, uid, false, callback);
                        }

                    });
                    Logger.debug(tag + "honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean.toString());
                } else {
                    startConsume(activity, productId, uid, false, callback);
                }
            }
        });

    }

    @Override
    public void queryProducts(Activity activity, List<String> productIdList, boolean isSandBox, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        //上报查询商品信息接口
        PayRecorder.getInstance().recordQueryProducts("Honor", productIdList.toString());
        // This path reads and writes none of the stored order, product or user fields. It reports
        // only through the callback passed in.
        HonorIapClient.queryProductInfo(activity, productIdList, new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productInfos = result.getProductInfos();
                Logger.error(productInfos.toString());
                //数据结构转换
                List<Product> products = new ArrayList<>();
                for (ProductInfo item : productInfos) {
                    Product product = new Product();
                    product.setProductId(item.getProductId());
                    product.setDesc(item.getProductDesc());
                    product.setCurrency(item.getCurrency());
                    // The price is the decimal string of the original micro price, so 6000000
                    // becomes "6000000". The formatted price string goes into symbolPrice.
                    product.setPrice("" + item.getOriginalMicroPrice());
                    product.setSymbolPrice(item.getPrice());
                    product.setTitle(item.getProductName());
                    products.add(product);

                }
                // Found and missing ids are reported before the callback. The callback still
                // receives success when some or all ids are missing, possibly with an empty list.
                reportMissingProducts(productIdList, productInfos);
                callback.onQuerySuccess(products);
            }

        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                Logger.error(tag + "query product error code:" + e.getErrorCode() + "  message:" + e.getMessage());
                int errorCode = e.getErrorCode();
                //上报查询失败
                PayRecorder.getInstance().recordQueryFailure("Honor", productIdList.toString(), errorCode + "");
                // The Honor error code is passed on unchanged.
                callback.onQueryFailure(errorCode);
            }
        });

    }

    //查询商品信息后拉起支付
    private void queryProductAndPay(Activity activity, List<String> productIds, String gameRoleId, String gameServerId, boolean isSandbox) {
        HonorIapClient.queryProductInfo(activity, productIds, new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productInfos = result.getProductInfos();
                reportMissingProducts(productIds, productInfos);
                // An empty result ends the pay flow with failure -5, and no order intent is
                // created.
                if (productInfos.isEmpty()) {
                    Logger.error(tag + "queryProductInfo is isEmpty");
                    notifyPayFailure(-5);
                    return;
                }
                // The payload carries the keys sdkOrderId and userId, taken from the fields set in
                // pay. For example, order A1 and user u9 give {"sdkOrderId":"A1","userId":"u9"}.
                String developerPayload = buildOrderJson(gatewayOrderId, userId);
                Logger.error(tag + "developPayLoad=" + developerPayload + " isSandbox=" + isSandbox);
                // The order intent uses the productId field, not an entry from productInfos. In
                // the pay flow that field is the single id that was queried.
                HonorIapClient.createProductOrderIntent(activity, productId, developerPayload, isSandbox, new OnSuccessListener<ProductOrderIntentResult>() {
                    @Override
                    public void onSuccess(ProductOrderIntentResult orderIntentResult) {
                        Intent intent = orderIntentResult.getIntent();
                        try {
                            // Request code 1001 must match the check in onActivityResult. The host
                            // activity has to forward its results to that method, or the purchase
                            // is never verified or reported.
                            activity.startActivityForResult(intent, 1001);
                        } catch (Exception e) {
                            Logger.error(tag + "start iap is fail");
                            notifyPayFailure(60090);
                        }
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(ApiException e) {
                        Logger.error(tag + "start iap is fail" + e.getMessage() + e.getErrorCode());
                        notifyPayFailure(e.getErrorCode());
                    }
                });
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                // A failed query during pay is recorded as a query failure. notifyPayFailure then
                // records a failed pay result as well.
                PayRecorder.getInstance().recordPayQueryFailure("Honor", productId, Integer.toString(e.getErrorCode()));
                Logger.error(tag + "start iap is fail");
                notifyPayFailure(e.getErrorCode());
            }
        });
    }


    /**
     * Compares the requested ids with the returned ones. For example, a request for [a, b, c] that
     * returns a and c records found "[a, c]" and missing "[b]". A requested id that appears twice
     * is listed as missing twice.
     */
    private void reportMissingProducts(List<String> productIdList, List<ProductInfo> productInfos) {
        List<String> missingProducts = new ArrayList<>();
        List<String> foundProducts = new ArrayList<>();
        //查询成功的商品信息
        for (ProductInfo productInfo : productInfos) {
            foundProducts.add(productInfo.getProductId());
        }
        //上报成功项商品信息
        if (!foundProducts.isEmpty()) {
            PayRecorder.getInstance().recordFoundProducts("Honor", foundProducts.toString());
        }
        //差异项
        for (String product : productIdList) {
            if (!foundProducts.contains(product)) {
                missingProducts.add(product);
            }
        }
        //上报差异项
        if (!missingProducts.isEmpty()) {
            PayRecorder.getInstance().recordMissingProducts("Honor", missingProducts.toString());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //处理服务安装结果
        Logger.debug(requestCode + "  " + resultCode);
        // Every result is forwarded before the request code is checked, so install results from
        // the service-update path are handled as well.
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        // Results with any other request code are not treated as purchase results.
        if (requestCode == 1001) {
            // requestCode为正确的请求码。
            if (resultCode == Activity.RESULT_OK) {
                PurchaseResultInfo purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data);
                // A result that cannot be parsed is reported as a cancel, not as a failure.
                if (purchaseResultInfo == null) {
                    Logger.debug(tag + "onActivityResult:pay cancel");
                    notifyPayCancel();
                } else {
                    String purchaseProductInfo = purchaseResultInfo.getPurchaseProductInfo();
                    try {
                        // If parsing or anything else in this block throws, the catch below only
                        // logs the error and no callback is invoked.
                        PurchaseProductInfo purchaseProductInfoBean = JsonUtil.json2Object(purchaseProductInfo, PurchaseProductInfo.class);
                        Logger.error(tag + purchaseProductInfoBean.getPurchaseState());
                        // State 0 goes on to server verification, state 4 is reported as a cancel,
                        // and any other state is passed to the pay callback as the error code.
                        switch (purchaseProductInfoBean.getPurchaseState()) {
                            case 0:
                                Logger.debug(tag + "onActivityResult:pay success");
                                //支付成功处理
                                String purchaseProductInfoSig = purchaseResultInfo.getPurchaseProductInfoSig();
                                HonorPurchaseInfo purchaseInfo = new HonorPurchaseInfo();
                                purchaseInfo.setReceipt(purchaseProductInfo);
                                purchaseInfo.setReceiptSignature(purchaseProductInfoSig);
                                purchaseInfo.setPurchaseToken(purchaseProductInfoBean.getPurchaseToken());
                                Logger.debug(tag + "gateOrderId:" + gatewayOrderId);
                                // isPay is true, so the verify and consume steps report to the pay
                                // callback. The verify step is given the stored gatewayOrderId.
                                verifyOrder(activity, gatewayOrderId, purchaseInfo, true);
                                break;
                            case 4:
                                notifyPayCancel();
                                break;
                            default:
                                notifyPayFailure(purchaseProductInfoBean.getPurchaseState());
                                break;
                        }
                    } catch (Throwable tr) {
                        Logger.debug(tag + "onActivityResult:pay failed:" + tr.getMessage());
                    }
                }
            } else {
                notifyPayCancel();
            }
        }

    }


    /**
     * The purchase is consumed only after the server accepts the receipt and signature. A purchase
     * that fails verification is not consumed here, so the owned-purchase query in the consume
     * flow can find it again.
     */
    private void verifyOrder(Activity activity, String orderId, HonorPurchaseInfo purchaseInfo, boolean isPay) {
        Logger.debug(tag + "verifyOrder:orderId:" + orderId + "purchaseInfo:" + purchaseInfo.toString());
        AccessTokenRequester.verifyPurchase(activity, orderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(), isPay, new VerifyCallback<Object>(activity) {
            @Override
            protected String getLogTag() {
                // The activity's toString value serves as the log tag.
                return activity.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                //服务器 查询，校验失败
                PayRecorder.getInstance().recordVerifyResult("Honor", productId, userId, "failed", msg);
                // isPay decides which callback hears the failure, the same way as in the consume
                // step.
                if (isPay) {
                    notifyPayFailure(code);
                } else {
                    notifyConsumeFailure(code);
                }
            }

            @Override
            protected void onSuccess(Object result) {
                PayRecorder.getInstance().recordVerifyResult("Honor", productId, userId, "success", "");
                consumeOwnedPurchase(activity, purchaseInfo, isPay, orderId);
            }
        });
    }

    /**
     * In the pay flow, success is reported only after consumption succeeds. A failed consume
     * therefore reports a pay failure even though the server verified the purchase.
     */
    private void consumeOwnedPurchase(Activity activity, HonorPurchaseInfo purchaseInfo, boolean isPay, String orderId) {
        Logger.debug(tag + "consumeOwnedPurchase start");
        HonorIapClient.consumeProduct(activity, purchaseInfo.getPurchaseToken(), new OnSuccessListener<ConsumeResult>() {
            @Override
            public void onSuccess(ConsumeResult result) {
                // The recorder gets the gatewayOrderId field. In the consume flow that field holds
                // whatever the last pay set.
                PayRecorder.getInstance().recordConsumeResult("Honor", productId, userId, gatewayOrderId, "success", "");
                if (isPay) {
                    // orderId is the gateway order id in the pay flow and "" in the consume flow.
                    notifyPaySuccess(orderId, purchaseInfo);
                } else {
                    notifyConsumeSuccess();
                }
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                PayRecorder.getInstance().recordConsumeResult("Honor", productId, userId, gatewayOrderId, "failed", Integer.toString(e.getErrorCode()));
                if (isPay) {
                    notifyPayFailure(e.getErrorCode());
                } else {
                    notifyConsumeFailure(e.getErrorCode());
                }
            }
        });
    }

    /**
     * Delegates with an empty order id and isPay false, so every outcome of this chain goes to the
     * consume callback.
     */
    private void startConsume(Activity activity, String productId, String uid, boolean isSandbox, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        consumeCallback = callback;
        // The argument order changes here: checkEnvAndPay takes uid before productId.
        checkEnvAndPay(activity, uid, productId, "", false);
    }

    /**
     * startConsume is its only caller, and it passes isPay false. Overwriting userId and productId
     * makes the consume flow's recorder reports name this user and product. gatewayOrderId is left
     * as it was.
     */
    private void checkEnvAndPay(Activity activity, String uid, String productId, String orderId, boolean isPay) {
        this.userId = uid;
        this.productId = productId;
        HonorIapClient.checkEnvReady(activity, new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                queryOwnedPurchases(activity, productId, orderId, isPay);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                // An environment failure is always sent to the consume callback, which matches the
                // single caller.
                notifyConsumeFailure(e.getErrorCode());
            }
        });
    }

    //请求拥有的商品
    private void queryOwnedPurchases(Activity activity, String productId, String orderId, boolean isPay) {
        HonorIapClient.obtainOwnedPurchases(activity, new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                // A null result ends with pay failure -1 when isPay is true, or with the
                // no-consume callback otherwise.
                if (ownedPurchasesResult != null) {
                    Logger.debug(tag + "obtainOwnedPurchases:" + ownedPurchasesResult.getPurchaseList().toString());
                    HonorPurchaseInfo purchaseInfo = findMatchingPurchase(ownedPurchasesResult, productId);
                    // When nothing matches, the consume flow gets onNoConsume instead of a
                    // failure. When isPay is true, nothing is reported.
                    if (purchaseInfo == null) {
                        if (!isPay) {
                            //消耗失败，没有可消耗的不计失败
                            notifyNoConsume();
                        }
                        return;
                    }
                    //拉取成功
                    PayRecorder.getInstance().recordOwnedPurchase("Honor", productId, userId);
                    // In the consume flow orderId is "", so the server verifies by receipt alone
                    // under that id.
                    verifyOrder(activity, orderId, purchaseInfo, isPay);
                } else {
                    if (isPay) {
                        notifyPayFailure(-1);
                    } else {
                        notifyNoConsume();
                    }
                }
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(ApiException e) {
                if (isPay) {
                    notifyPayFailure(e.getErrorCode());
                } else {
                    notifyConsumeFailure(e.getErrorCode());
                }
            }
        });
    }

    /**
     * The consume notify helpers only check for null before calling back. Unlike the pay helpers,
     * they record nothing.
     */
    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    private void notifyConsumeFailure(int errorCode) {
        Logger.debug(tag + "consumeFinish:" + errorCode);
        Logger.debug(tag + "Thread: " + Thread.currentThread().getName());
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }

    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }

    }

    /**
     * Each pay notify helper records the result with the current product, user and order fields
     * before calling back.
     */
    private void notifyPayFailure(int errorCode) {
        PayRecorder.getInstance().recordPayResult("Honor", productId, userId, gatewayOrderId, "failed", Integer.toString(errorCode));
        Logger.debug(tag + "Thread: " + Thread.currentThread().getName());
        if (payCallback != null) {
            payCallback.onPayFailure(errorCode);
        }
    }

    private void notifyPaySuccess(String orderId, HonorPurchaseInfo purchaseInfo) {
        Logger.debug(tag + "Thread: " + Thread.currentThread().getName());
        PayRecorder.getInstance().recordPayResult("Honor", productId, userId, gatewayOrderId, "success", "");
        if (payCallback != null) {
            payCallback.onPaySuccess(orderId, purchaseInfo);
        }
    }

    private void notifyPayCancel() {
        Logger.debug(tag + "Thread: " + Thread.currentThread().getName());
        PayRecorder.getInstance().recordPayResult("Honor", productId, userId, gatewayOrderId, "cancel", "");
        if (payCallback != null) {
            payCallback.onPayCancel();
        }
    }


    /**
     * The purchase and signature lists are parallel, so index i pairs a purchase JSON string with
     * its signature. For example, owned [X in state 4, X in state 0] with productId X returns the
     * second entry.
     */
    private HonorPurchaseInfo findMatchingPurchase(OwnedPurchasesResult ownedPurchasesResult, String productId) {
        // The result object is created up front and filled only when an entry qualifies. Otherwise
        // null is returned.
        HonorPurchaseInfo result = new HonorPurchaseInfo();
        List<String> itemList = ownedPurchasesResult.getPurchaseList();
        List<String> signatureList = ownedPurchasesResult.getSigList();
        if (itemList == null || signatureList == null) {
            return null;
        }

        // 没有productId时取第一笔已拥有的订单
        if (TextUtils.isEmpty(productId) && !itemList.isEmpty() && !signatureList.isEmpty()) {
            PurchaseProductInfo purchaseProductInfo = JsonUtil.json2Object(itemList.get(0), PurchaseProductInfo.class);
            result.setReceipt(itemList.get(0));
            result.setReceiptSignature(signatureList.get(0));
            result.setPurchaseToken(purchaseProductInfo.getPurchaseToken());

            return result;
        }

        for (int i = 0; i < itemList.size(); i++) {
            PurchaseProductInfo purchaseProductInfo = JsonUtil.json2Object(itemList.get(i), PurchaseProductInfo.class);
            String signature = signatureList.get(i);
            //支付成功
            int state = 0;
            if ((state == purchaseProductInfo.getPurchaseState()) && productId.equals(purchaseProductInfo.getProductId())) {
                result.setReceipt(itemList.get(i));
                result.setReceiptSignature(signature);
                result.setPurchaseToken(purchaseProductInfo.getPurchaseToken());
                return result;
            }
        }
        return null;
    }

    /**
     * A JSONException is printed and the object is returned with whatever had already been put. On
     * Android, putting a null value removes the key, so a null id leaves its key out.
     */
    private String buildOrderJson(String gatewayOrderId, String uid) {
        JSONObject object = new JSONObject();
        try {
            object.put("sdkOrderId", gatewayOrderId);
            object.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
