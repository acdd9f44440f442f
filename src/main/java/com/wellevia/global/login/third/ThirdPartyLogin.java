/*
 * Base for third-party login channels. bind and login both store the context and callback, then
 * run initThird and a login step only when the subclass's checkConfig returns true; bind reaches
 * thirdLogin through thirdBind, which subclasses can override. requestSecond runs an OkHttp call
 * on an IO thread and delivers the body text or an error to the observer on the Android main
 * thread.
 */
package com.wellevia.global.login.third;

import android.content.Context;

import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.http.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ThirdPartyLogin implements LoginChannel {

    protected Context mContext;

    protected LoginCallback mThirdLoginCallback;

    public void bind(Context context, final LoginCallback loginCallback) {
        this.mThirdLoginCallback = loginCallback;
        this.mContext = context;

        // When checkConfig returns false, nothing else runs and the callback is not invoked here.
        if (this.checkConfig()) {
            this.initThird();

            thirdBind();
        }
    }

    protected abstract void initThird();

    protected abstract void thirdLogin();

    protected abstract boolean checkConfig();

    protected void thirdBind() {
        this.thirdLogin();
    }

    public void login(Context context, final LoginCallback loginCallback) {
        this.mThirdLoginCallback = loginCallback;
        this.mContext = context;


        if (this.checkConfig()) {
            this.initThird();

            thirdLogin();
        }
    }

    /**
     * Exceptions thrown by execute leave subscribe and reach the observer's onError. A failed
     * response is closed before the error is emitted; on success, body.string() reads the body and
     * closes it.
     */
    protected void requestSecond(final Request request, final Observer observer) {
        Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        Response response = HttpManager.getInstance().newCall(request).execute();
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                emitter.onNext(body.string());
                                emitter.onComplete();
                            } else {
                                emitter.onError(new RuntimeException("response body is null"));
                            }
                        } else {
                            response.close();
                            emitter.onError(new RuntimeException("response.isSuccessful is false"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
