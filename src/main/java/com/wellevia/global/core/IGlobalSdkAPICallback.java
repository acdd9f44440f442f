package com.wellevia.global.core;

import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.UserInfo;

import java.util.List;

/**
 * The callbacks the game hands to the SDK. Unity implements them with AndroidJavaProxy, so each
 * one is an interface. The ones without methods get theirs from the issue that calls them.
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

    interface IActivateCodeCallback {
    }

    interface IPayCallback {
    }

    interface IGetProductsCallback {
    }

    interface IOpenAIHelpCallback {
    }

    interface INaverGameCallBack {
    }

    interface IPermissionCallback {
    }

    interface IShareCallback {
    }

    interface ITranslateCallback {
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
