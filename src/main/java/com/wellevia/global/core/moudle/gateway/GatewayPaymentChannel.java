/*
 * Implements the payment-manager interface by forwarding each call to the GWSdkPlatform singleton,
 * passing its arguments through. The class keeps no state of its own, so every call reaches the
 * same platform instance. Activity results are not handled here.
 */
package com.wellevia.global.core.moudle.gateway;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;

import java.util.List;

public class GatewayPaymentChannel implements IPayManager {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        GWSdkPlatform.getInstance().init(activity, initParam);
    }

    @Override
    public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        // Only the product id, uid and gateway order id are taken from the request bean; role,
        // server and sandbox values in the bean are not passed on by this channel.
        GWSdkPlatform.getInstance().doSdkPay(
                activity,
                payRequestBean.getProductId(),
                payRequestBean.getUid(),
                payRequestBean.getGatewayOrderId(),
                callback);
    }

    @Override
    public void loginSuccessConsume(Activity activity, String userName) {
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, userName);
    }

    @Override
    public void consumeBeforePay(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The argument order changes here: this method receives uid before productId, but the
        // platform call takes productId before uid.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, productId, uid, callback);
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIdList, boolean isSandBox, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, productIdList, isSandBox, callback);
    }
}
