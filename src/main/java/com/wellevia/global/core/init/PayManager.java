/*
 * Routes the game's pay requests to a payment channel and relays the channel's answers to the
 * game's callbacks. gameAddCash asks the back end for an order with the logged-in user's uid and
 * token. It then either stores the pay in pendingPayInfo and opens the pay-choice screen, or goes
 * straight to startLocalPay. startLocalPay first lets the channel finish a leftover purchase of
 * the product, then runs the pay whatever that outcome was. The channel is chosen again on every
 * call from the build's channel name, and only the gateway instance gets init's parameters.
 */
package com.wellevia.global.core.init;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.gateway.GatewayPaymentChannel;
import com.wellevia.global.core.moudle.honor.HonorPaymentChannel;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentPmtSelect;

import java.util.HashMap;
import java.util.List;

/**
 * Payment through the channel Constant.getPayType names (the payment gateway, started with init's
 * parameters, or Honor's IAP). A pay gets its order from the back end; where the config allows web
 * pay the player then picks local or web pay on FragmentPmtSelect, else the local pay starts at once.
 */
public class PayManager {
    /**
     * One gateway instance for the process, so the parameters init gives it are the ones every
     * later gateway pay uses.
     */
    private static final IPayManager sGateway = new GatewayPaymentChannel();
    /** The pay waiting for the player's choice on FragmentPmtSelect. */
    public static PendingPayInfo pendingPayInfo;

    /** A pay as gameAddCash gives it; extInfo holds the back end's order id. */
    public static class PendingPayInfo {
        /**
         * gameAddCash fills this with roleName, productName and price set to ""; only extInfo, the
         * order id, ties it to the back end's order.
         */
        public final Activity activity;
        public final String serverId;
        public final String roleId;
        public final String roleName;
        public final String productId;
        public final String productName;
        public final String price;
        public final String extInfo;
        public final IGlobalSdkAPICallback.IPayCallback callback;

        PendingPayInfo(Activity activity, String serverId, String roleId, String roleName, String productId, String productName,
                       String price, String extInfo, IGlobalSdkAPICallback.IPayCallback callback) {
            this.activity = activity;
            this.serverId = serverId;
            this.roleId = roleId;
            this.roleName = roleName;
            this.productId = productId;
            this.productName = productName;
            this.price = price;
            this.extInfo = extInfo;
            this.callback = callback;
        }

        @Override
        public String toString() {
            // Leaves out the activity and the callback, so the pay can be logged as plain text.
            return "{productId=" + productId + ", order=" + extInfo + ", roleId=" + roleId + ", serverId=" + serverId + "}";
        }
    }

    public static void init(Activity activity, InitParam initParam) {
        sGateway.init(activity, initParam);
    }

    /**
     * Constant.getPayType gives 2 on the Honor build and 1 otherwise, and getPayInfoValue maps 2
     * to HONOR and any other value to GATEWAY. Only a channel named honor, in any letter case,
     * therefore picks HonorPaymentChannel.
     */
    private static IPayManager channel(Activity activity) {
        return Constant.PayInfo.getPayInfoValue(Constant.getPayType(activity)) == Constant.PayInfo.HONOR
                ? HonorPaymentChannel.getInstance() : sGateway;
    }

    public static void gameAddCash(Activity activity, String productId, String cpTradeNum, String roleId, String serverCode,
                                   String pushInfo, String couponCode, IGlobalSdkAPICallback.IPayCallback callback) {
        UserInfo user = SdkSession.getInstance().getUserInfo();
        // Without a logged-in user there is no uid or token for the order, so the pay fails with
        // -1 and no request is sent.
        if (user == null) {
            callback.onPayFail(-1, "not logged in");
            return;
        }
        AccessTokenRequester.createOrder(activity, user.getUid(), user.getToken(), productId, cpTradeNum, roleId, serverCode,
                pushInfo, couponCode, new VerifyCallback<HashMap<String, String>>(activity) {
                    @Override
                    protected void onSuccess(HashMap<String, String> order) {
                        // The config's twpKg (kept as webPayEnabled) allows web pay.
                        if (SdkSession.getInstance().isWebPayEnabled()) {
                            // A static slot: a second pay started before the player chooses
                            // replaces this one, and startWebPay later reads its activity.
                            pendingPayInfo = new PendingPayInfo(activity, serverCode, roleId, "", productId, "", "", order.get("orderId"), callback);
                            activity.startActivity(ActivityLogin.getIntent(activity, FragmentPmtSelect.class, null));
                        } else {
                            // The order id becomes extInfo; role name, product name and price are
                            // passed as "" on this path.
                            startLocalPay(activity, serverCode, roleId, "", productId, "", "", order.get("orderId"), callback);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Back-end errors reach the game unchanged through onPayFail.
                        callback.onPayFail(code, msg);
                    }
                });
    }

    /**
     * Pays the order extInfo names through the channel, after the channel has finished an owned
     * purchase of the product that an earlier pay left.
     */
    public static void startLocalPay(Activity activity, String serverId, String roleId, String roleName, String productId,
                                     String productName, String price, String extInfo, IGlobalSdkAPICallback.IPayCallback callback) {
        // Requires a logged-in user, because getUserInfo is read without a null check; gameAddCash
        // checks this before it gets here.
        String uid = SdkSession.getInstance().getUserInfo().getUid();
        IPayManager channel = channel(activity);
        // Built before the consume call so each of its three outcomes can start the same pay. The
        // channel's answers map one to one onto the game's callback, with an empty message on
        // failure.
        Runnable pay = () -> channel.pay(activity, new PayRequestBean(productId, uid, extInfo, roleId, serverId, Logger.isDebug()),
                new IGWSdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
                        callback.onPaySuccess(orderId);
                    }

                    @Override
                    public void onPayFailure(int code) {
                        callback.onPayFail(code, "");
                    }

                    @Override
                    public void onPayCancel() {
                        callback.onPayCancel();
                    }
                });
        // A failed consume is only logged, so a leftover purchase never blocks the new pay; with
        // nothing to consume, the pay starts at once.
        channel.consumeBeforePay(activity, uid, productId, new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeSuccess() {
                pay.run();
            }

            @Override
            public void onConsumeFailure(int code) {
                Logger.e("PayManager consume before pay failed: " + code);
                pay.run();
            }

            @Override
            public void onNoConsume() {
                pay.run();
            }
        });
    }

    /** Opens the config's web-pay page in the SDK's web page screen. */
    public static void startWebPay(String url) {
        // Valid only after gameAddCash has set pendingPayInfo on its web-pay branch; the page
        // opens from that pay's activity, with REQUEST_WEB as the request code.
        GlobalSDKPlatform.openWebPage(pendingPayInfo.activity, url, GlobalSDKPlatform.REQUEST_WEB);
    }

    public static void getProductList(Activity activity, List<String> productIds, IGlobalSdkAPICallback.IGetProductsCallback callback) {
        // Asks the current channel for the products, in debug mode whenever the Logger is, and
        // passes the list or the failure code straight through.
        channel(activity).queryProducts(activity, productIds, Logger.isDebug(), new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> products) {
                callback.onGetProductsSuccess(products);
            }

            @Override
            public void onQueryFailure(int code) {
                callback.onGetProductsFail(code);
            }
        });
    }

    /** After a login: the channel finishes the purchases earlier pays left. */
    public static void loginSuccessConsume(Activity activity, String uid) {
        // Goes to the channel of the current build, the same one that later pays will use.
        channel(activity).loginSuccessConsume(activity, uid);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Hands every activity result it is given to the current channel, which is either the
        // gateway or Honor's.
        channel(activity).onActivityResult(activity, requestCode, resultCode, data);
    }
}
