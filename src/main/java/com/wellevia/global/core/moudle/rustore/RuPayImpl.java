/*
 * Runs in-app purchases through the RuStore billing client, kept as one lazily created singleton.
 * init builds the client once and checks whether purchases are available. pay starts a purchase; a
 * successful payment goes to server verification in verifyOrder, then to confirmPurchase in
 * consumeOwnedPurchase. consume takes another route: restorePurchases lists the app's purchases,
 * then deletes the first unfinished one or verifies and confirms the first paid one. The fields
 * orderId, productId, userId and the two callbacks are shared by these asynchronous steps, and
 * each new pay or consume call overwrites them. Pay and consume outcomes reach the callbacks
 * through runOnUiThread and are also logged to PayRecorder.
 */
package com.wellevia.global.core.moudle.rustore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.utils.ToastUtils;
import com.wellevia.global.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.OnCompleteListener;
import ru.rustore.sdk.core.tasks.Task;

public class RuPayImpl implements IPayManager {
    private final String TAG = "---RuPayImpl---";
    /**
     * Read from the "ru_deeplink_scheme" config key in init and handed to the billing client
     * factory.
     */
    private String deeplinkScheme;

    private String consoleAppId;
    /**
     * These three hold the ids of whichever request last set them: pay sets all three, and
     * restorePurchases sets productId and userId. Later asynchronous callbacks read them for
     * PayRecorder entries.
     */
    private String orderId = "";
    private String productId = "";
    private String userId = "";
    /**
     * Null until the first init. Every method except onNewIntent dereferences it without a check,
     * so init must run before pay, querySkuDetails or consume.
     */
    private RuStoreBillingClient billingClient = null;
    /**
     * pay sets payCallback and consume sets consumeCallback. Each notify helper null-checks its
     * callback before calling it.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    static class InstanceHolder {
        private static RuPayImpl INSTANCE = new RuPayImpl();
    }

    public static RuPayImpl getInstance() {
        return RuPayImpl.InstanceHolder.INSTANCE;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        // Later init calls skip this block and reuse the existing client, but they still rerun the
        // availability check below.
        if (billingClient == null) {
            // 读取deeplink链接
            deeplinkScheme = ConfigReader.getString(activity, "ru_deeplink_scheme", false);

            // 获取控制台的appId
            consoleAppId = ConfigHelper.resolve(LoginManager.getInstance().getLoginConfig().getStoreConfig().getAppId());

            Logger.i(TAG + " init deeplinkScheme:" + deeplinkScheme + " consoleApplicationId=" + consoleAppId);

            // 创建Sdk实例
            billingClient = RuStoreBillingClientFactory.INSTANCE.create(activity, consoleAppId, deeplinkScheme, null, null, null, initParam.isDebug());
        }

        //判断当前用户的支付服务是否可用
        Task<FeatureAvailabilityResult> task = billingClient.getPurchases().checkPurchasesAvailability();
        // The check is asynchronous and only logs, plus a toast in debug mode. It does not stop a
        // later pay call.
        task.addOnCompleteListener(new OnCompleteListener<FeatureAvailabilityResult>() {
            @Override
            public void onSuccess(FeatureAvailabilityResult result) {
                if (result instanceof FeatureAvailabilityResult.Available) {
                    Logger.i(TAG + " Ruplay environment suc");
                } else if (result instanceof FeatureAvailabilityResult.Unavailable) {
                    if (Logger.isDebug()) {
                        ToastUtils.show(activity, "RuPlay error");
                    }
                    Logger.e(TAG + " Ruplay environment unavailable:" + result);

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.e(TAG + " environment error:" + throwable.toString());
            }
        });
    }

    @Override
    public void pay(Activity activity, PayRequestBean requestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        // The callback and ids are stored before the purchase starts so the completion listeners
        // and notify helpers can read them later.
        payCallback = callback;
        orderId = requestBean.getGatewayOrderId();
        productId = requestBean.getProductId();
        userId = requestBean.getUid();

        // This one use case is kept so the cancel and failure branches can delete the purchase
        // through it.
        PurchasesUseCase useCase = billingClient.getPurchases();
        Task<PaymentResult> task = useCase.purchaseProduct(productId,//要支付的商品ID
                orderId//开发者生成的订单ID
        );

        task.addOnCompleteListener(new OnCompleteListener<PaymentResult>() {
            @Override
            public void onSuccess(PaymentResult result) {
                // Three outcomes are handled. Success is verified on the server, Cancelled is
                // reported as a cancel, and any other result is cast to Failure.
                if (result instanceof PaymentResult.Success) {
                    //支付成功
                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                    // The purchase id becomes the receipt and the invoice id the receipt
                    // signature. The server receives both together with the subscription token.
                    String subscriptionToken = ((PaymentResult.Success) result).getSubscriptionToken();
                    Logger.i(TAG + "startPay suc token=" + subscriptionToken);
                    purchaseInfo.setReceipt(((PaymentResult.Success) result).getPurchaseId());
                    purchaseInfo.setReceiptSignature(((PaymentResult.Success) result).getInvoiceId());

                    //服務端校驗，通過後，默認會去調用消耗型
                    verifyOrder(activity, orderId, purchaseInfo, subscriptionToken, true);
                } else if (result instanceof PaymentResult.Cancelled) {
                    //用戶取消支付
                    String purchaseId = ((PaymentResult.Cancelled) result).getPurchaseId();
                    Logger.i(TAG + "startPay cancel with out callback purchaseId=" + purchaseId);
                    if (!TextUtils.isEmpty(purchaseId)) {
                        //需要删除这个purchase
                        useCase.deletePurchase(purchaseId);
                    }
                    notifyCancel(activity);
                } else {
                    Logger.i(TAG + "startPay delete purchase : " + result.toString());
                    //支付失败
                    String purchaseId = ((PaymentResult.Failure) result).getPurchaseId();
                    if (!TextUtils.isEmpty(purchaseId)) {
                        deletePurchaseThenNotifyCancel(activity, purchaseId, useCase);
                    } else {
                        notifyCancel(activity);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // This branch runs only when the purchase task itself fails. It records and
                // reports code 212.
                PayRecorder.getInstance().recordPayStartFailure("ru", productId, Integer.toString(212));
                Logger.i(TAG + "startPay errorCode:" + throwable.toString());
                notifyFailure(activity, 212);
            }
        });
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean hasSubs, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {

        PayRecorder.getInstance().recordQueryStart("ru", productIds.toString());
        // Asks the store for exactly the requested ids. The returned list may hold fewer products
        // than were asked for.
        Task<List<Product>> task = billingClient.getProducts().getProducts(productIds);
        task.addOnCompleteListener(new OnCompleteListener<List<Product>>() {
            @Override
            public void onSuccess(List<Product> productList) {
                // A null or empty result is reported as code 209. This callback is not posted to
                // the UI thread.
                if (productList == null || productList.isEmpty()) {
                    PayRecorder.getInstance().recordQueryFailure("ru", productIds.toString(), String.valueOf(209));
                    callback.onQueryFailure(209);
                    return;
                }
                List<com.wellevia.gateway.core.bean.Product> proList = new ArrayList<>();
                List<String> proIds = new ArrayList<>();
                for (Product product : productList) {
                    com.wellevia.gateway.core.bean.Product pro = new com.wellevia.gateway.core.bean.Product();
                    pro.setProductId(product.getProductId());
                    pro.setDesc(product.getDescription());
                    pro.setCurrency(product.getCurrency());
                    // The integer price is turned into a string, and the store's price label is
                    // used as the symbol price.
                    pro.setPrice(Integer.toString(product.getPrice()));
                    pro.setSymbolPrice(product.getPriceLabel());
                    pro.setTitle(product.getTitle());
                    proList.add(pro);
                    proIds.add(product.getProductId());
                }
                // Compares the requested ids with the returned ids so that found and missing
                // products are logged separately.
                recordProductStates(productIds, proIds);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQuerySuccess(proList);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                PayRecorder.getInstance().recordQueryFailure("ru", productIds.toString(), String.valueOf(throwable.getMessage()));
                // The recorder gets the exception message, and String.valueOf turns a null message
                // into "null". The callback always receives code 204.
                callback.onQueryFailure(204);
            }
        });

    }

    @Override
    public void consume(Activity activity, String userId, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // isFromUserPay is false, so every outcome of this restore goes to consumeCallback.
        consumePurchase(activity, productId, userId, false, callback);
    }

    @Override
    public void onLogout(Activity activity, String userId) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // The null check means intents that arrive before init are dropped.
        if (billingClient != null) {
            billingClient.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Both outcomes record code 211 but with a different status. The user sees a cancel whether or
     * not the delete worked.
     */
    private void deletePurchaseThenNotifyCancel(Activity activity, String purchaseId, PurchasesUseCase purchasesUseCase) {
        // 删除不正常状态的purchaseId
        Task deleteTask = purchasesUseCase.deletePurchase(purchaseId);
        deleteTask.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(Object unused) {
                PayRecorder.getInstance().recordConsumeResult("ru", productId, userId, orderId, "success", Integer.toString(211));
                notifyCancel(activity);
            }

            @Override
            public void onFailure(Throwable throwable) {
                PayRecorder.getInstance().recordConsumeResult("ru", productId, userId, orderId, "failed", Integer.toString(211));
                notifyCancel(activity);
            }
        });
    }

    /**
     * Used only by restorePurchases. Both outcomes report a consume failure: 213 when the delete
     * succeeds, 211 when it fails.
     */
    private void deletePurchaseThenFail(Activity activity, String purchaseId, PurchasesUseCase purchasesUseCase) {
        // 删除不正常状态的purchaseId
        Task deleteTask = purchasesUseCase.deletePurchase(purchaseId);
        deleteTask.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(Object unused) {
                PayRecorder.getInstance().recordConsumeResult("ru", productId, userId, orderId, "success", Integer.toString(211));
                consumeFinish(activity, 213);
            }

            @Override
            public void onFailure(Throwable throwable) {
                PayRecorder.getInstance().recordConsumeResult("ru", productId, userId, orderId, "failed", Integer.toString(211));
                consumeFinish(activity, 211);
            }
        });
    }

    /**
     * Example: requested [a, b, c] and returned [a, c] give found "[a, c]" and missing "[b]". A
     * requested id listed twice is recorded twice.
     */
    private void recordProductStates(List<String> sourceProdIds, List<String> targetProIds) {
        List<String> unExistProIds = new ArrayList<>();
        List<String> existProIds = new ArrayList<>();
        for (String productId : sourceProdIds) {
            if (targetProIds.contains(productId)) {
                existProIds.add(productId);
            } else {
                unExistProIds.add(productId);
            }
        }
        if (!existProIds.isEmpty()) {
            PayRecorder.getInstance().recordProductsFound("ru", existProIds.toString());
        }
        if (!unExistProIds.isEmpty()) {
            PayRecorder.getInstance().recordProductsMissing("ru", unExistProIds.toString());
        }
    }


    /**
     * 消耗型商品在服务端验证通
     */
    private void verifyOrder(Activity activity, String orderId, PurchaseInfo purchaseInfo, String subscriptionToken, boolean isFromUserPay) {
        // The server receives the order id, receipt, signature, token and flag. On success the
        // purchase is confirmed. On error the server's code goes to payCallback for a user payment
        // and to consumeCallback otherwise.
        Logger.i(TAG + "verifyOrder:orderId:" + orderId + "purchaseInfo:" + purchaseInfo.toString());
        AccessTokenRequester.verifyOrder(activity, orderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(),
                subscriptionToken,
                isFromUserPay, new VerifyCallback<Object>(activity) {
                    @Override
                    protected void onSuccess(Object obj) {
                        PayRecorder.getInstance().recordVerifyResult("ru", productId, userId, "success", "");
                        consumeOwnedPurchase(activity, purchaseInfo, isFromUserPay, orderId);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        PayRecorder.getInstance().recordVerifyResult("ru", productId, userId, "failed", errorMessage);
                        if (isFromUserPay) {
                            notifyFailure(activity, errorCode);
                        } else {
                            consumeFinish(activity, errorCode);
                        }
                    }

                    @Override
                    protected String getLogTag() {
                        // The activity's string form serves as the log tag.
                        return activity.toString();
                    }
                });
    }

    private void consumePurchase(Activity activity, String productId, String userId, boolean isFromUserPay, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The callback must be stored before restorePurchases starts, because its listeners report
        // through consumeCallback. The order id is empty because a restore has no gateway order.
        consumeCallback = callback;
        restorePurchases(activity, userId, productId, "", false);
    }

    /**
     * 找到从sdk获取到的订单
     */
    private void restorePurchases(Activity activity, String newUserId, String newProductId, String payOrderId, boolean isFromUserPay) {
        // The fields are overwritten so recorder entries refer to this request. orderId keeps the
        // value from the last pay.
        userId = newUserId;
        productId = newProductId;
        List<String> queryNeedProductIds = new ArrayList<>();//需要查询的产品id
        queryNeedProductIds.add(productId);
        PurchasesUseCase purchasesUseCase = billingClient.getPurchases();
        // The purchase list is not filtered by productId here; the loop acts on whichever
        // qualifying purchase comes first.
        Task<List<Purchase>> task = purchasesUseCase.getPurchases();
        task.addOnCompleteListener(new OnCompleteListener<List<Purchase>>() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                // With nothing to process, a user payment fails with 209 and a consume reports no
                // consume.
                if (purchases == null || purchases.isEmpty()) {//没消耗、也没有补单
                    Logger.i(TAG + " RuStoreBillingClient onSuccess calling replenishment purchases is null or empty ");
                    if (isFromUserPay) {
                        notifyFailure(activity, 209);
                    } else {
                        postNoConsume(activity);
                    }
                    return;
                }
                // 处理第一个需要删除或确认的订单，其它状态的订单跳过
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseId() != null) {
                        if (purchase.getPurchaseState() == PurchaseState.CREATED || purchase.getPurchaseState() == PurchaseState.INVOICE_CREATED) {
                            //需要删除这个purchase
                            Logger.i(TAG + "replenishment delete purchase : " + purchase.toString());
                            deletePurchaseThenFail(activity, purchase.getPurchaseId(), purchasesUseCase);
                            return;
                        } else if (purchase.getPurchaseState() == PurchaseState.PAID) {//已支付，只是没有确认，需要确认
                            //消耗型商品需要现在服务器确认
                            Logger.i(TAG + "replenishment confirm purchase : " + purchase.toString());
                            // A paid purchase that was never confirmed is verified again with this
                            // call's flag and order id (empty for a consume).
                            PayRecorder.getInstance().recordReplenish("ru", newProductId, userId);
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            purchaseInfo.setReceipt(purchase.getPurchaseId());
                            purchaseInfo.setReceiptSignature(purchase.getInvoiceId());
                            verifyOrder(activity, payOrderId, purchaseInfo, purchase.getSubscriptionToken(), isFromUserPay);
                            return;
                        }
                    }
                }
                // Reached only when no purchase had a handled state.
                Logger.i(TAG + " RuStoreBillingClient onSuccess calling replenishment purchases state is normal ");
                if (isFromUserPay) {
                    notifyFailure(activity, 209);
                } else {
                    postNoConsume(activity);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.i(TAG + " RuStoreBillingClient Error calling replenishment cause: " + throwable);
                if (isFromUserPay) {
                    // A failed query gives -1 for a user payment. A consume reports no consume,
                    // not a failure.
                    notifyFailure(activity, -1);
                } else {
                    postNoConsume(activity);
                }
            }
        });
    }

    /**
     * 确认已支付的购买并通知结果
     */
    private void consumeOwnedPurchase(Activity activity, PurchaseInfo purchaseInfo, boolean isFromUserPay, String orderId) {
        Logger.i(TAG + "consumeOwnedPurchase start isFromUserPay=" + isFromUserPay);
        //消耗历史的消耗品购买
        PurchasesUseCase purchasesUseCase = billingClient.getPurchases();
        // Confirmation uses the receipt, which holds the purchase id. It runs only after the
        // server has accepted the purchase.
        Task task = purchasesUseCase.confirmPurchase(purchaseInfo.getReceipt());
        task.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(Object result) {//购买已确认
                // The recorder uses the orderId field, while the callback gets the parameter. On
                // the consume path the parameter is empty and the field still holds the last pay's
                // order id.
                PayRecorder.getInstance().recordConsumeResult("ru", productId, userId, RuPayImpl.this.orderId, "success", "");
                if (isFromUserPay) {
                    notifySuccess(activity, orderId, purchaseInfo);
                } else {
                    postConsumeSuccess(activity);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {//购买未被确认
                // A confirm failure is reported as code 210 on both paths.
                PayRecorder.getInstance().recordConsumeResult("ru", productId, userId, RuPayImpl.this.orderId, "failed", Integer.toString(210));
                if (isFromUserPay) {
                    notifyFailure(activity, 210);
                } else {
                    consumeFinish(activity, 210);
                }
            }
        });
    }

    /**
     * The callback receives the orderId parameter, while the recorder inside run uses the field.
     */
    private void notifySuccess(Activity activity, String orderId, PurchaseInfo purchaseInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRecorder.getInstance().recordPayResult("ru", productId, userId, RuPayImpl.this.orderId, "success", "");
                if (payCallback != null) {
                    payCallback.onPaySuccess(orderId, purchaseInfo);
                }
            }
        });
    }

    private void notifyFailure(Activity activity, int errorCode) {
        // Posting to the UI thread means the record and callback run on the main thread after this
        // method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRecorder.getInstance().recordPayResult("ru", productId, userId, orderId, "failed", Integer.toString(errorCode));
                if (payCallback != null) {
                    payCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    /**
     * Records a cancel without an error code, then calls onPayCancel if a pay callback is set.
     */
    private void notifyCancel(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayRecorder.getInstance().recordPayResult("ru", productId, userId, orderId, "cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
            }
        });
    }


    private void postConsumeSuccess(Activity activity) {
        // The method reference runs the null-checked success callback on the UI thread.
        activity.runOnUiThread(this::notifyConsumeSuccess);
    }

    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }

    private void postNoConsume(Activity activity) {
        // Used when nothing needed consuming or the purchase query failed on a consume.
        activity.runOnUiThread(this::notifyNoConsume);
    }

    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    private void consumeFinish(Activity activity, int errorCode) {
        Logger.i(TAG + "consumeFinish:" + errorCode);
        // Logs the calling thread because the billing listeners may call this from a background
        // thread before it posts to the UI thread.
        Logger.i(TAG + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> notifyConsumeFailure(errorCode));
    }

    private void notifyConsumeFailure(int errorCode) {
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }


}
