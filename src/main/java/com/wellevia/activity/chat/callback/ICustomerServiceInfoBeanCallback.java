package com.wellevia.activity.chat.callback;

import com.wanmei.vipimsdk.WMKefuServiceInfo;

/**
 * Answers the customer-service user info request.
 */
public interface ICustomerServiceInfoBeanCallback {
    void onFail(int code, String msg);

    void onSuccess(WMKefuServiceInfo info);
}
