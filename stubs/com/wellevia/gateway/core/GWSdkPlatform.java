package com.wellevia.gateway.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellevia.backend.AppStore;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * Stand-in for the payment gateway SDK (an outside SDK over Google Play billing). Products,
 * purchases and consuming are the store stand-in's (AppStore, store "play"); a purchase is verified
 * at the gateway server (the init param's domain + "/verify") before it is consumed. The player at
 * the pay sheet pays nothing, so a pay ends in onPayCancel unless a test plugs in a paying player.
 */
public class GWSdkPlatform {
    /** The store's code for a product it does not list. */
    public static final int ITEM_UNAVAILABLE = 4;
    private static final String STORE = "play";
    private static final GWSdkPlatform sInstance = new GWSdkPlatform();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private InitParam mParam;

    public static GWSdkPlatform getInstance() {
        return sInstance;
    }

    public void init(Activity activity, InitParam param) {
        mParam = param;
    }

    public void getPurchaseProducts(Activity activity, List<String> productIds, boolean isSandBox, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        List<Product> products = new ArrayList<>();
        for (String[] listed : AppStore.products(productIds)) {
            Product product = new Product();
            product.setProductId(listed[0]);
            product.setTitle(listed[1]);
            product.setDesc(listed[1]);
            product.setPrice(listed[2]);
            product.setCurrency(listed[3]);
            product.setSymbolPrice(String.format(Locale.US, "%s %.2f", listed[3], Long.parseLong(listed[2]) / 1e6));
            products.add(product);
        }
        callback.onQuerySuccess(products);
    }

    public void doSdkPay(Activity activity, String productId, String uid, String gatewayOrderId, IGWSdkAPICallback.ISdkPayCallback callback) {
        if (!AppStore.isListed(productId)) {
            callback.onPayFailure(ITEM_UNAVAILABLE);
            return;
        }
        AppStore.Purchase purchase = AppStore.buy(STORE, productId, gatewayOrderId);
        if (purchase == null) {
            callback.onPayCancel();
            return;
        }
        verifyAndConsume(purchase, gatewayOrderId, code -> {
            if (code != 0) {
                callback.onPayFailure(code);
                return;
            }
            PurchaseInfo info = new PurchaseInfo();
            info.setReceipt(purchase.receipt);
            info.setReceiptSignature(purchase.signature);
            callback.onPaySuccess(gatewayOrderId, info);
        });
    }

    /** Finishes an owned purchase of the product left from an earlier pay. */
    public void consumeBeforePay(Activity activity, String productId, String uid, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        for (AppStore.Purchase purchase : AppStore.owned(STORE)) {
            if (purchase.productId.equals(productId)) {
                verifyAndConsume(purchase, "", code -> {
                    if (code == 0) {
                        callback.onConsumeSuccess();
                    } else {
                        callback.onConsumeFailure(code);
                    }
                });
                return;
            }
        }
        callback.onNoConsume();
    }

    /** Finishes every owned purchase left from earlier pays. */
    public void loginSuccessConsume(Activity activity, String userName) {
        for (AppStore.Purchase purchase : AppStore.owned(STORE)) {
            verifyAndConsume(purchase, "", code -> { });
        }
    }

    /** The gateway server's answer code (0: verified, then consumed), on the main thread. */
    private void verifyAndConsume(AppStore.Purchase purchase, String orderId, IntConsumer result) {
        new Thread(() -> {
            int code;
            try {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("orderId", orderId);
                params.put("receipt", purchase.receipt);
                params.put("signature", purchase.signature);
                HttpURLConnection connection = (HttpURLConnection) new URL(mParam.getDomain() + "/verify").openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("{\"params\":" + new Gson().toJson(params) + "}").getBytes(StandardCharsets.UTF_8));
                }
                try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    code = new Gson().fromJson(in, JsonObject.class).get("code").getAsInt();
                }
                if (code == 0 && !AppStore.consume(purchase.token)) {
                    code = ITEM_UNAVAILABLE;
                }
            } catch (Exception e) {
                code = -1;
            }
            int answer = code;
            mMain.post(() -> result.accept(answer));
        }).start();
    }
}
