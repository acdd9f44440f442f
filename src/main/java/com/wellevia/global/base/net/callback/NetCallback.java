package com.wellevia.global.base.net.callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one string result: onSuccess with the value, or onError with the failure's message.
 */
public abstract class NetCallback implements Observer<String> {

    protected abstract String getLogTag();

    protected abstract void onSuccess(String result);

    protected abstract void onError(String message);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String s) {
        onSuccess(s);
    }

    @Override
    public void onError(Throwable e) {
        onError(String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
