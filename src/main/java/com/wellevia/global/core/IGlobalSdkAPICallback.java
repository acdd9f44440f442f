package com.wellevia.global.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.ActivateCodeCallback;

import java.util.List;

/**
 * The callbacks the game hands to the SDK. Unity implements them with AndroidJavaProxy, so each
 * one is an interface.
 */
public interface IGlobalSdkAPICallback {

    interface ICommonCallBack<T> {
        void onSuccess(T t);

        void onFail(int code, String msg);
    }

    interface IInitCallback {
        void finish();
    }

    interface ILoginCallback {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFail(int code, String msg, String lastLoginId);

        void onLoginCancel();
    }

    interface ILogoutCallback {
        void onLogout();
    }

    interface ILoginErrorCallback {
        void onError(int code, String msg);
    }

    interface IBindClose {
        void onBindFail(int code, String msg);

        void onBindClose(UserInfo userInfo);
    }

    interface IGetDeviceTokenCallback {
        void onDisagreePrivacy();

        void onGetFail();

        void onGetSuccess(List<DeviceToken> deviceTokens);
    }

    interface ICheckThirdUserCallback {
        void onCheckSuccess(String uid, String thirdType, String username, String avatar);

        void onCheckIsNull();

        void onCheckFail(int code, String msg);
    }

    interface IGetUserLocationInfoCallback {
        /** The location as JSON (countryCode, language, timeZone). */
        void onSuccess(String locationJson);

        void onFail(int code, String msg);
    }

    interface IGetExternalFilesCallback {
        /** 1 when the app's external files directory is usable, else 0, with its path. */
        void onResult(int status, String path);
    }

    /** An activation check's end: passed, the code screen closed, or (no screen) the server's refusal. */
    interface IActivateCodeCallback extends ActivateCodeCallback {
        void onFail(int code, String msg);
    }

    interface IPayCallback {
        /** Paid, verified by the back end and consumed: the back end's order id. */
        void onPaySuccess(String orderId);

        void onPayFail(int code, String msg);

        void onPayCancel();
    }

    interface IGetProductsCallback {
        /** The store's products among the ids asked for. */
        void onGetProductsSuccess(List<Product> products);

        void onGetProductsFail(int code);
    }

    /** A help page: opened in the SDK's web view, or why not. */
    interface IOpenAIHelpCallback {
        void onOpen();

        void onFail(int code, String msg);
    }

    /** The community page: opened, closed (terminateCommunity), or why not. */
    interface INaverGameCallBack {
        void onSdkStarted();

        void onSdkStopped();

        void onFail(int code, String msg);
    }

    /** The asked permissions split into those granted and those refused. */
    interface IPermissionCallback {
        void onResult(String[] granted, String[] denied);
    }

    /** The share sheet's outcome. */
    interface IShareCallback {
        void onShareSuccess();

        void onShareCancel();

        void onShareFail(int code, String msg);
    }

    /** The translated text, or why not. */
    interface ITranslateCallback extends ICommonCallBack<String> {
    }

    interface IOpenUserCenterCallback {
        void onClose();
    }

    interface IPrivacyCallback {
    }

    interface INewGuestLoginCallback {
    }

    interface IThirdBindCallback {
    }

    interface IThirdUnBindCallback {
    }

    interface IDelAccountCallback {
    }

    interface IQrScanResultCallback {
    }

    interface IGetShareCodeCallback {
    }

    interface IGenerateShareCodeCallback {
    }

    interface IDisableShareCodeCallback {
    }

    interface IGetActivityDetailCallback {
    }
}
