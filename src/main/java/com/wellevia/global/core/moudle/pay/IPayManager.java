package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;

/**
 * A pay channel (the payment gateway or Honor's IAP) as PayManager drives it.
 */
public interface IPayManager {
    void init(Activity activity, InitParam initParam);

    void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback);

    void queryProducts(Activity activity, List<String> productIdList, boolean isSandBox, IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    /** Finishes an owned purchase of the product that an earlier pay left. */
    void consumeBeforePay(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback);

    /** Finishes the purchases earlier pays left, once the user has logged in. */
    void loginSuccessConsume(Activity activity, String userName);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
