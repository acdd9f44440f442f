/*
 * Adapts a StandardBaseResult response into onSuccess or onError calls for subclasses. Code 0
 * unwraps the result and passes it to onSuccess. For other codes the server message is shown
 * according to messageType. TOAST shows a toast and reports the error at once. ALERT shows a
 * dialog and reports the error only when OK is pressed. An empty message or type, or an unknown
 * type, reports -1 with the type as the error text.
 */
package com.wellevia.global.core.login.observer.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.utils.DialogUtil;

/**
 * 封装一层针对StandardBaseResult的回调模式
 */
public abstract class UIObserver<T> extends ResultCallback<T> {
    public static final String TAG = "---UIObserver---   ";

    protected UIObserver(Context context) {
        super(context);
    }

    /**
     * With no context no dialog can be built, so the error is reported at once with code -1.
     */
    private void showAlertDialog(final StandardBaseResult<T> data) {
        if (mContext == null) {
            onError(-1, "mContext is null, activity is running?");
            return;
        }
        // The dialog cannot be cancelled, so back or an outside tap cannot dismiss it; onError
        // fires only through the OK button, with the server's code and message.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(String.valueOf(data.getMessage())).setCancelable(false).setPositiveButton(
                ResourceUtil.getString(mContext, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onError(data.getCode(), data.getMessage());
                    }
                }).create();
        DialogUtil.show(dialog);
    }

    @Override
    public void onNext(StandardBaseResult<T> data) {
        // A null response is reported as code -1.
        if (data == null) {
            onError(-1, "data from server is null");
            return;
        }
        if (data.getCode() == 0) {
            onSuccess(data.getResult());
        } else {
            // Both message and messageType must be non-empty; for example, code 5 with message "x"
            // and type "" leads to onError(-1, ""), and the server code is dropped. This check
            // also keeps a null type out of the switch below.
            if (TextUtils.isEmpty(data.getMessage()) || TextUtils.isEmpty(data.getMessageType())) {
                Logger.e(TAG + "message or messageType is null");
                onError(-1, data.getMessageType());
                return;
            }
            switch (data.getMessageType()) {
                case "TOAST":
                    ToastUtils.showMessage(String.valueOf(data.getMessage()));
                    onError(data.getCode(), data.getMessage());
                    break;
                case "ALERT":
                    showAlertDialog(data);
                    break;
                default:
                    Logger.e(TAG + "messageType not exist");
                    // An unrecognized type, such as "BANNER", leads to onError(-1, "BANNER"); no
                    // message is shown and the server code is dropped.
                    onError(-1, data.getMessageType());
            }
        }
    }

}
