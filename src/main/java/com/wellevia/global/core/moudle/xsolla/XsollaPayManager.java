/*
 * Connects the SDK's pay-manager interface to the Xsolla store, inventory and payments libraries.
 * Each public entry point first checks the access token kept in fields; if it is missing or more
 * than an hour old, it asks the backend for a new one, re-initialises XStore and XInventory with
 * it, and then carries on. A purchase runs from startPay, which creates an order by SKU and
 * launches the payment activity with request code 1003, to onActivityResult, which consumes the
 * bought item and only then reports success. Product queries page through the virtual-currency
 * list 50 items at a time. Callbacks and order details live in single fields, so a new startPay
 * replaces the previous ones, and results are posted to the UI thread.
 */
package com.wellevia.global.core.moudle.xsolla;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.base.resource.config.ConfigReader;
import com.wellevia.global.base.util.Logger;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.request.AccessTokenRequester;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.store.SdkSession;
import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class XsollaPayManager implements IPayManager {
    private final String logTag = "---XsollaPayManager---";

    public XsollaPayManager() {
    }

    /**
     * Set by startPay and read when each pay outcome is delivered; null-checked, so outcomes
     * before any startPay are only recorded.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    /**
     * Set by startConsumeFlow; the consume notifications skip delivery while it is null.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    /**
     * gatewayOrderId, productId and uid are copied from the pay request in startPay and read later
     * when pay and consume outcomes are recorded.
     */
    private String gatewayOrderId = "";
    private String productId = "";
    private String currency = "";
    private String uid = "";
    /**
     * System.nanoTime() value taken when the token was applied, a monotonic clock rather than wall
     * time; needsTokenRefresh measures the token's age from it.
     */
    public long tokenTimestamp;
    /**
     * Empty or null means no token yet; it is also passed on as the receipt signature of a
     * completed purchase.
     */
    String accessToken;
    /**
     * Redirect host for the payment screen, read from config in init.
     */
    private String host;
    /**
     * Stays "app" unless init finds an xs_scheme entry.
     */
    private String scheme = "app";
    /**
     * Stays 0 until init parses it; applyAccessToken passes it to XStore and XInventory, so init
     * must run before any token is applied.
     */
    int projectId;


    /**
     * The holder class is loaded only on the first call, and JVM class initialisation makes that
     * single creation thread-safe.
     */
    public static XsollaPayManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static XsollaPayManager instance = new XsollaPayManager();
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        // Read before the try block, so host is set even when the lookups below fail.
        host =  ConfigReader.getString(activity, "xs_host", false);
        try {
            // If the project-id lookup throws NotFoundException, the scheme line is skipped too,
            // leaving projectId 0 and scheme "app".
            projectId = Integer.parseInt(ConfigReader.getString(activity, "xs_project_id"));
            scheme = ConfigReader.getString(activity, "xs_scheme", false);
        } catch (Resources.NotFoundException e) {
            Logger.debug("xs_scheme not config, set default value: app");
        }
    }

    @Override
    public void getPurchaseProducts(Activity activity, List<String> productIds, boolean extraProductDetails, final IGWSdkAPICallback.ISdkSkuDetailsCallback sdkPurchaseProductsCallback) {
        // The query start is recorded before any token request, so a token failure still leaves a
        // start record.
        PayRecorder.getInstance().recordQueryStart("Xsolla", productIds.toString());
        if (needsTokenRefresh()) {
            requestAccessToken(activity, new VerifyCallback(activity) {
                @Override
                protected void onSuccess(Object verifyBean) {
                    onTokenReceived((XAccessTokenBean) verifyBean);
                }

                @Override
                protected String getLogTag() {
                    return activity.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger.error("---GameObserver---x getPurchaseProducts request AccessToken error code:" + errorCode + "  message:" + errorMsg);
                    // The token request's own error code goes to the caller, not the 103 used for
                    // store errors.
                    sdkPurchaseProductsCallback.onQueryFailure(errorCode);
                }

                protected void onTokenReceived(XAccessTokenBean verifyBean) {
                    Logger.debug("---GameObserver---x getPurchaseProducts request  AccessToken suc data=:" + verifyBean.getAccessToken());
                    // The token is applied before querying so XStore already holds it when the
                    // query runs.
                    applyAccessToken(verifyBean);
                    queryProducts(activity, productIds, sdkPurchaseProductsCallback);
                }

            });
        } else {
            queryProducts(activity, productIds, sdkPurchaseProductsCallback);
        }
    }

    @Override
    public void startPay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback payResultCallback) {
        // Fields are stored before the token check so that failures reported during the token
        // request are recorded against this order.
        this.payCallback = payResultCallback;
        gatewayOrderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        uid = payRequestBean.getUid();
        List<String> productIds = new ArrayList<>();
        productIds.add(payRequestBean.getProductId());
        Logger.debug(logTag + "x startPay gatewayOrderId=" + payRequestBean.getGatewayOrderId() + " isSandBox=" + payRequestBean.isSandBox());
        // As for the product query, the store must hold a current token before the order.
        if (needsTokenRefresh()) {
            requestAccessToken(activity, new VerifyCallback(activity) {
                @Override
                protected void onSuccess(Object verifyBean) {
                    applyAccessToken((XAccessTokenBean) verifyBean);
                    // Re-enters startPay after the new token and timestamp are set, so the second
                    // pass finds the token current and goes on to the store.
                    startPay(activity, payRequestBean, payResultCallback);
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger.error(logTag + "x startPay request AccessToken error code:" + errorCode + "  message:" + errorMsg);
                    notifyPayFailure(activity, errorCode);
                }
            });
            return;
        }
        // The currency list is used only to confirm the store returns items; the requested SKU is
        // not searched for in it.
        XStore.getVirtualCurrency(new GetVirtualCurrencyCallback() {
            @Override
            public void onSuccess(VirtualCurrencyResponse response) {
                Logger.debug(logTag + response.getItems().toString());
                List<VirtualCurrencyResponse.Item> items = response.getItems();
                if (items == null || items.size() == 0) {
                    Logger.error(logTag + "x queryProductInfo is isEmpty");
                    // -5 marks an empty store list, unlike the 103 used for store request errors.
                    notifyPayFailure(activity, -5);
                    return;
                }
                // Attaches the gateway order id to the Xsolla order as the custom parameter
                // sdkOrderId.
                CustomParameters customParameters = new CustomParameters.Builder()
                        .addParam("sdkOrderId", new CustomParameters.Value.String(payRequestBean.getGatewayOrderId()))
                        .build();
                XStore.createOrderByItemSku(new CreateOrderCallback() {
                    @Override
                    public void onError(Throwable throwable, String errorCode) {
                        Logger.error(logTag + "x start iap is fail" + ((throwable != null ? throwable.getMessage() : "") + errorCode));
                        notifyPayFailure(activity, 103);
                    }

                    @Override
                    public void onSuccess(CreateOrderResponse response) {
                        // The payment screen is opened with the order's own token, not the login
                        // access token, plus the redirect scheme and host from init.
                        Intent intent = XPayments.createIntentBuilder(activity)
                                .accessToken(new AccessToken(response.getToken()))
                                .isSandbox(payRequestBean.isSandBox())
                                .setRedirectUriScheme(scheme)
                                .setRedirectUriHost(host)
                                .build();
                        try {
                            // The request code 1003 must match the check in onActivityResult, or
                            // the result is ignored.
                            activity.startActivityForResult(intent, 1003);
                        } catch (Exception e) {
                            Logger.error(logTag + "x start iap is fail");
                            notifyPayFailure(activity, 60090);
                        }
                    }
                }, payRequestBean.getProductId(), new PaymentOptions(null, null, payRequestBean.isSandBox(), null, customParameters));
            }

            @Override
            public void onError(Throwable throwable, String errorCode) {
                Logger.error(logTag + "x query product error code:" + errorCode + "  message:"
                        + (throwable == null ? "" : throwable.getMessage()));
                // This path calls the pay callback directly rather than through notifyPayFailure,
                // so it records a query failure instead of a failed payment.
                PayRecorder.getInstance().recordQueryFailure("Xsolla", productIds.toString(), errorCode);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payResultCallback.onPayFailure(103);
                    }
                });
            }
        });
    }

    @Override
    public void handlePurchaseData(Activity activity, String purchaseData) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Logger.debug(requestCode + "  " + resultCode);
        // Results for other request codes are left alone.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                XPayments.Result result = XPayments.Result.fromResultIntent(intent);
                if (result != null) {
                    Logger.debug(logTag + "onActivityResult: result=" + result.toString());
                    switch (result.getStatus()) {
                        case COMPLETED:
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            // The invoice id serves as the receipt, and the current access token
                            // as its signature.
                            purchaseInfo.setReceipt(result.getInvoiceId());
                            purchaseInfo.setReceiptSignature(accessToken);
                            // Success is not reported here; it waits for the consume step, and a
                            // failed consume turns the purchase into a pay failure with 103.
                            startConsume(activity, productId, result.getInvoiceId(), 1, purchaseInfo, true);
                            break;
                        case CANCELLED:
                            notifyPayCancel(activity);
                            break;
                        // Any status other than completed or cancelled is reported as failure 103.
                        default:
                            notifyPayFailure(activity, 103);
                            break;
                    }
                } else {
                    Logger.debug(logTag + "onActivityResult:x pay result is empty");
                    // A missing result is treated as a cancel, as is any result code other than
                    // RESULT_OK.
                    notifyPayCancel(activity);
                }
            } else {
                notifyPayCancel(activity);
            }
        }
    }

    @Override
    public void consumeBeforePay(Activity activity, String productId, String purchaseData, IGWSdkAPICallback.ISdkConsumeCallback consumeResultCallback) {
        // After the token step, the only outcome is onNoConsume from startConsumeFlow; nothing is
        // consumed here, and a token error reaches the caller as onConsumeFailure.
        if (needsTokenRefresh()) {
            requestAccessToken(activity, new VerifyCallback(activity) {
                @Override
                protected void onSuccess(Object verifyBean) {
                    onTokenReceived((XAccessTokenBean) verifyBean);
                }

                @Override
                protected String getLogTag() {
                    return activity.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger.error("---GameObserver---x consumeBeforePay request  AccessToken error code:" + errorCode + "  message:" + errorMsg);
                    consumeResultCallback.onConsumeFailure(errorCode);
                }

                protected void onTokenReceived(XAccessTokenBean verifyBean) {
                    Logger.debug("---GameObserver---x consumeBeforePay request  AccessToken suc data=:" + verifyBean.getAccessToken());
                    applyAccessToken(verifyBean);
                    startConsumeFlow(activity, consumeResultCallback);
                }

            });
        } else {
            startConsumeFlow(activity, consumeResultCallback);
        }
    }

    private void notifyPaySuccess(Activity activity, final String orderId, final PurchaseInfo payInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The record uses the field values at the moment the runnable runs, so a startPay
                // made in between changes what is recorded.
                PayRecorder.getInstance().recordPay("Xsolla", productId, uid, gatewayOrderId, "success", "");
                if (payCallback != null) {
                    payCallback.onPaySuccess(orderId, payInfo);
                }
            }
        });
    }

    private void notifyPayCancel(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Records "cancel" with the current order fields, then tells the pay callback if
                // one is set.
                PayRecorder.getInstance().recordPay("Xsolla", productId, uid, gatewayOrderId, "cancel", "");

                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
            }
        });
    }

    private void notifyPayFailure(Activity activity, final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error code is recorded as text alongside the "failed" status.
                PayRecorder.getInstance().recordPay("Xsolla", productId, uid, gatewayOrderId, "failed", Integer.toString(errorCode));
                if (payCallback != null) {
                    payCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    /**
     * 消耗商品
     *
     * @param productId    商品id
     * @param instanceId   订单id
     * @param quantity     消耗数量
     * @param purchaseData 购买信息
     * @param pay          是否购买流程中调用
     */
    private void startConsume(final Activity activity, final String productId, final String instanceId, final long quantity, final PurchaseInfo purchaseData, final boolean pay) {
        // onActivityResult is the caller shown, always with pay true and quantity 1, so the
        // outcome goes to the pay callback.
        consumeItem(activity, productId, instanceId, quantity, purchaseData, pay);

    }

    private void startConsumeFlow(Activity activity, IGWSdkAPICallback.ISdkConsumeCallback consumeResultCallback) {
        // The callback is stored first because the posted runnable reads it from the field.
        this.consumeCallback = consumeResultCallback;
        postNoConsume(activity);
    }

    /**
     * 查询商品
     *
     * @param ids                          商品id串
     * @param sdkPurchaseProductsCallback  回调结果
     */
    private void queryProducts(Activity activity, final List<String> ids, final IGWSdkAPICallback.ISdkSkuDetailsCallback sdkPurchaseProductsCallback) {
        // Paging starts at offset 0 with no products and every id missing. Both lists are shared
        // across all pages of this query.
        queryProductsPage(activity, ids, new ArrayList<>(), new ArrayList<>(ids), sdkPurchaseProductsCallback, 0);
    }


    /**
     * Adds matching store items to sdkProducts and crosses found ids off missingIds, then either
     * requests the next page or delivers the products. A price is stored in hundredths, truncated:
     * amount 4.999 becomes 4.99 after setScale(2, DOWN), then 499 after movePointRight(2), stored
     * as "499".
     */
    private void queryProductsPage(Activity activity, final List<String> ids, final List<Product> sdkProducts, final List<String> missingIds, final IGWSdkAPICallback.ISdkSkuDetailsCallback sdkPurchaseProductsCallback, final int offset) {
        XStore.getVirtualCurrency(new GetVirtualCurrencyCallback() {
                                      @Override
                                      public void onSuccess(VirtualCurrencyResponse response) {
                                          Logger.debug(logTag + "loop start offset: " + offset + response.getItems().toString());
                                          List<VirtualCurrencyResponse.Item> items = response.getItems();
                                          for (VirtualCurrencyResponse.Item item : items) {
                                              // Only items whose SKU appears in ids become
                                              // products; an id listed twice still yields one
                                              // product per matching store item.
                                              if (ids.contains(item.getSku())) {
                                                  Logger.debug(logTag + "getVirtual:" + item.getSku());
                                                  Product sdkProduct = new Product();
                                                  sdkProduct.setProductId(item.getSku());
                                                  sdkProduct.setDesc(item.getDescription());
                                                  sdkProduct.setCurrency(item.getPrice().getCurrencyId());
                                                  sdkProduct.setPrice(Long.toString(item.getPrice().getAmountDecimal().setScale(2, RoundingMode.DOWN).movePointRight(2).longValue()));
                                                  sdkProduct.setSymbolPrice(item.getPrice().getCurrency());
                                                  sdkProduct.setTitle(item.getName());
                                                  sdkProducts.add(sdkProduct);
                                              }
                                          }

                                          // check for missing skus
                                          collectMissingSkus(ids, items, missingIds);

                                          // 50 is the page size passed below; a full page may have
                                          // more after it. Example: 120 store items, one id not
                                          // yet found, requests offsets 0, 50 and 100, and the
                                          // third page of 20 items ends the loop.
                                          if (items.size() == 50 && !missingIds.isEmpty()) {
                                              int nextOffset = offset + 50;
                                              Logger.debug(logTag + "loop request product:" + nextOffset);
                                              queryProductsPage(activity, ids, sdkProducts, missingIds, sdkPurchaseProductsCallback, nextOffset);
                                          } else {
                                              // Missing SKUs are recorded, but the query still
                                              // succeeds with whatever was found, possibly an
                                              // empty list.
                                              if (!missingIds.isEmpty()) {
                                                  PayRecorder.getInstance().recordMissingSkus("Xsolla", missingIds.toString());
                                              }
                                              activity.runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      sdkPurchaseProductsCallback.onQuerySuccess(sdkProducts);
                                                  }
                                              });
                                          }
                                      }

                                      @Override
                                      public void onError(Throwable throwable, String errorCode) {
                                          // Any page error fails the whole query with 103,
                                          // dropping products gathered from earlier pages.
                                          Logger.error(logTag + "query product error code:" + errorCode + "  message:" + (throwable == null ? "" : throwable.getMessage()));
                                          PayRecorder.getInstance().recordQueryFailure("Xsolla", ids.toString(), errorCode);
                                          activity.runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  sdkPurchaseProductsCallback.onQueryFailure(103);
                                              }
                                          });
                                      }
                                  }
                , 50, offset);
    }

    private void applyAccessToken(XAccessTokenBean accessTokenBean) {
        // The token and its timestamp are set together, so needsTokenRefresh measures age from
        // this moment.
        accessToken = accessTokenBean.getAccessToken();
        tokenTimestamp = System.nanoTime();
        // Both store and inventory are re-initialised so they share the same project id and token.
        XStore.init(projectId, accessTokenBean.getAccessToken());
        XInventory.init(projectId, accessTokenBean.getAccessToken());
        Logger.debug(logTag + "init accessToken=" + accessToken);
    }

    /**
     * missingIds carries across pages. Ids present on this page are removed.
     */
    private void collectMissingSkus(List<String> ids, List<VirtualCurrencyResponse.Item> items, List<String> missingIds) {
        List<String> realIds = new ArrayList<>();
        for (VirtualCurrencyResponse.Item item : items) {
            realIds.add(item.getSku());
        }

        // Each non-empty page's SKUs are recorded, including those that were not asked for.
        if (!realIds.isEmpty()) {
            PayRecorder.getInstance().recordQueriedSkus("Xsolla", realIds.toString());
        }

        // Iterating ids, not missingIds, means an id listed twice is removed twice, so duplicates
        // leave no trace once found.
        for (String id : ids) {
            if (realIds.contains(id)) {
                missingIds.remove(id);
            }
        }
    }

    private void postNoConsume(Activity activity) {
        // onNoConsume is delivered on the UI thread.
        activity.runOnUiThread(() -> notifyNoConsume());
    }

    private void postConsumeFailure(Activity activity, int errorCode) {
        Logger.debug(logTag + "consumeFinish:" + errorCode);
        Logger.debug(logTag + "Thread: " + Thread.currentThread().getName());
        // The failure is delivered on the UI thread; the thread name is logged first for
        // debugging.
        activity.runOnUiThread(() -> notifyConsumeFailure(errorCode));
    }

    private void consumeItem(Activity activity, String productId, String instanceId, long quantity, PurchaseInfo data, boolean pay) {
        Logger.debug(logTag + "start consume:productID=" + productId + " quantity=" + quantity + " instanceId=" + instanceId);
        // Consumes by SKU and quantity with a null instance id; instanceId is only logged and
        // later passed on as the order id.
        XInventory.consumeItem(productId, quantity, null, new ConsumeItemCallback() {
            @Override
            public void onError(Throwable throwable, String errorCode) {
                Logger.error(logTag + "consumeOwnedPurchase 消耗失败" + errorCode);
                // The record uses the stored order fields rather than this method's productId
                // argument.
                PayRecorder.getInstance().recordConsume("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid, XsollaPayManager.this.gatewayOrderId, "failed", "");
                // pay selects the purchase callback; otherwise the consume callback hears the
                // result.
                if (pay) {
                    notifyPayFailure(activity, 103);
                } else {
                    postConsumeFailure(activity, 103);
                }
            }

            @Override
            public void onSuccess() {
                Logger.debug(logTag + "consumeOwnedPurchase 消耗成功");
                PayRecorder.getInstance().recordConsume("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid, gatewayOrderId, "success", "");
                if (pay) {
                    notifyPaySuccess(activity, instanceId, data);
                } else {
                    postConsumeSuccess(activity);
                }
            }
        });
    }

    private boolean needsTokenRefresh() {
        // Nanoseconds divided by a million give milliseconds.
        long tokenAgeMillis = (System.nanoTime() - tokenTimestamp) / 1000 / 1000;
        if (TextUtils.isEmpty(accessToken)) {
            Logger.debug(logTag + "isNeedRequestToken is empty need to request token");
            return true;
        } else if (tokenAgeMillis > 3600000L) {
            Logger.debug(logTag + "accessToken=" + accessToken + " is invalid,need to request token");
            return true;
        } else {
            return false;
        }

    }


    private void requestAccessToken(Activity activity, ResultCallback<XAccessTokenBean> verifyCallback) {
        // The backend request uses the session user's uid and login token.
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // With no session user, nothing is requested and the callback gets an error.
        if (userInfo == null) {
            Logger.error(logTag + "xsolla getAccessToken userinfo token is empty, return");
            // With no session user, nothing is requested and the callback gets an error.
            verifyCallback.onError(new IllegalStateException("no user is logged in"));
        } else {
            AccessTokenRequester.requestXsollaAccessToken(activity, userInfo.getUid(), userInfo.getToken(), verifyCallback);
        }
    }

    private void notifyNoConsume() {
        // Runs on the UI thread via postNoConsume; skipped while no consume callback is stored.
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    private void postConsumeSuccess(Activity activity) {
        // Posts the consume success to the UI thread, as the failure path does.
        activity.runOnUiThread(() -> notifyConsumeSuccess());
    }


    private void notifyConsumeFailure(int errorCode) {
        // Called from postConsumeFailure on the UI thread.
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }

    private void notifyConsumeSuccess() {
        // Called from postConsumeSuccess on the UI thread.
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }
}
