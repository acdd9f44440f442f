/*
 * Sends the code, login and bind requests of the phone and email screens through
 * AccessTokenRequester.request and hands each parsed result to the caller's ResultCallback. Every
 * request carries the three account keys from account. vcode is added, and binds also add uid and
 * token. post shows a LoadingDialog from subscription to the end of the request, but only when the
 * context is an Activity.
 */
package com.wellevia.global.core.login;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.AccessTokenRequester;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The code login and bind requests of the phone and email screens. A LoadingDialog shows over the
 * screen while each runs.
 */
public class LoginApi {
    /**
     * Gson types that tell the request how to parse the answer: LOGIN for the answers that carry a
     * LoginBean, and PLAIN for the code requests, whose data is read as Object.
     */
    private static final Type LOGIN = new TypeToken<StandardBaseResult<LoginBean>>() {
    }.getType();
    private static final Type PLAIN = new TypeToken<StandardBaseResult<Object>>() {
    }.getType();

    public static void sendSmsCode(Context context, String phoneNumber, String countryCode, ResultCallback<Object> callback) {
        post(context, "/sdk/code/sms", account(phoneNumber, countryCode, null), PLAIN, callback);
    }

    public static void sendEmailCode(Context context, String email, ResultCallback<Object> callback) {
        post(context, "/sdk/code/email", account(null, null, email), PLAIN, callback);
    }

    public static void loginByEmail(Context context, String email, String code, ResultCallback<LoginBean> callback) {
        HashMap<String, Object> params = account(null, null, email);
        params.put("vcode", code);
        post(context, "/sdk/login/email", params, LOGIN, callback);
    }

    public static void loginByPhone(Context context, String phoneNumber, String countryCode, String code, ResultCallback<LoginBean> callback) {
        HashMap<String, Object> params = account(phoneNumber, countryCode, null);
        params.put("vcode", code);
        post(context, "/sdk/login/phone", params, LOGIN, callback);
    }

    public static void bindEmail(Context context, String uid, String token, String email, String code, ResultCallback<LoginBean> callback) {
        HashMap<String, Object> params = account(null, null, email);
        // A bind names the current account by its uid and token and attaches the phone or email
        // proven by the code to it.
        params.put("uid", uid);
        params.put("token", token);
        params.put("vcode", code);
        post(context, "/sdk/bind/email", params, LOGIN, callback);
    }

    public static void bindPhone(Context context, String uid, String token, String phoneNumber, String countryCode, String code,
                                 ResultCallback<LoginBean> callback) {
        HashMap<String, Object> params = account(phoneNumber, countryCode, null);
        params.put("uid", uid);
        params.put("token", token);
        params.put("vcode", code);
        post(context, "/sdk/bind/phone", params, LOGIN, callback);
    }

    /**
     * All three keys are always sent, with the unused ones as null: sendEmailCode gives a null
     * phoneNumber, a null countryCode and the email.
     */
    private static HashMap<String, Object> account(String phoneNumber, String countryCode, String email) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("countryCode", countryCode);
        params.put("email", email);
        return params;
    }

    private static <T> void post(Context context, String path, HashMap<String, Object> params, Type type, ResultCallback<T> callback) {
        // A dialog needs an Activity window, so a non-Activity context, such as the application
        // context, runs the request with no dialog.
        LoadingDialog loading = context instanceof Activity ? new LoadingDialog(context) : null;
        AccessTokenRequester.<T>request(path, params, type)
                .doOnSubscribe(d -> {
                    if (loading != null) {
                        loading.show();
                    }
                })
                .doFinally(() -> {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                })
                .subscribe(callback);
    }
}
