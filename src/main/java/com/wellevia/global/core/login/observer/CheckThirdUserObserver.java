/*
 * Turns the server's answer to a third-party account lookup into calls on the caller's
 * ICheckThirdUserCallback. exist 1 reports the found account, exist 0 reports that none exists,
 * and request errors are passed to onCheckFail.
 */
package com.wellevia.global.core.login.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.utils.ConvertUtil;

public class CheckThirdUserObserver extends VerifyCallback<LoginBean> {

    private IGlobalSdkAPICallback.ICheckThirdUserCallback callback;

    public CheckThirdUserObserver(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        super(context);
        this.callback = callback;
    }

    protected void handleLoginBean(LoginBean bean) {
        // Only exist values 0 and 1 are handled; any other value triggers no callback at all.
        if (bean.getExist() == 1) {
            // The server's login type is mapped with ConvertUtil.toCallbackType before it reaches
            // the caller.
            callback.onCheckSuccess(bean.getUid(), ConvertUtil.toCallbackType(bean.getLoginType()), bean.getUsername(), bean.getAvatar());
        } else if (bean.getExist() == 0) {
            callback.onCheckIsNull();
        }
    }

    @Override
    protected void onError(int errorCode, String message) {
        Logger.e("---GameThirdGetInfoObserver---onError：" + errorCode + message);
        // The error code and message are forwarded unchanged after logging.
        callback.onCheckFail(errorCode, message);
    }

    @Override
    protected void onSuccess(LoginBean bean) {
        handleLoginBean(bean);
    }

    @Override
    protected String getLogTag() {
        return mContext.toString();
    }
}
