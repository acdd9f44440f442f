package com.wellevia.global.core.init;

import android.app.Activity;

import com.wellevia.gateway.core.bean.param.InitParam;

/**
 * Payment: init keeps the gateway's parameters (the payment issue adds the channels and the pay
 * flows).
 */
public class PayManager {
    static InitParam sInitParam;

    public static void init(Activity activity, InitParam initParam) {
        sInitParam = initParam;
        // joined by the payment issue (hands the param to the gateway channel)
    }
}
