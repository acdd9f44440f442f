/*
 * Callbacks for pay, consume and product-query outcomes, one method per outcome.
 */
package com.wellevia.gateway.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;

import java.util.List;

/**
 * Stand-in for the payment gateway SDK's callbacks (an outside SDK).
 */
public interface IGWSdkAPICallback {

    interface ISdkPayCallback {
        void onPaySuccess(String orderId, PurchaseInfo purchaseInfo);

        void onPayFailure(int code);

        void onPayCancel();
    }

    interface ISdkConsumeCallback {
        void onConsumeSuccess();

        void onConsumeFailure(int code);

        void onNoConsume();
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFailure(int code);
    }
}
