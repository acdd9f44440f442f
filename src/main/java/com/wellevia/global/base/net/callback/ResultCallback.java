/*
 * Turns each answer an Rx source emits into one of two calls: onNext sorts it by its code, and a
 * stream failure is folded into the same onError(int, String) with code -1, so subclasses only
 * supply onSuccess. The Disposable from onSubscribe is not kept.
 */
package com.wellevia.global.base.net.callback;

import android.content.Context;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.utils.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one back-end answer on the main thread: code 0 gives onSuccess with the result, any
 * other code or a failed request gives onError.
 */
public abstract class ResultCallback<T> implements Observer<StandardBaseResult<T>> {
    protected Context mContext;

    protected ResultCallback(Context context) {
        mContext = context;
    }

    protected abstract void onSuccess(T t);

    /**
     * Only logs by default; a subclass overrides it to show the message.
     */
    protected void onError(int code, String message) {
        Logger.e(getLogTag() + " onError " + code + ": " + message);
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(StandardBaseResult<T> data) {
        if (data == null) {
            // Code -1 is also what a failed request gives, so -1 alone cannot tell the two cases
            // apart.
            onError(-1, "data from server is null");
        } else if (data.getCode() == 0) {
            onSuccess(data.getResult());
        } else {
            onError(data.getCode(), data.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(-1, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
