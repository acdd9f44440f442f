package com.wellevia.global.core.init.game;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.IGlobalSdkAPICallback;

/**
 * The game-mode account calls GlobalSDKGamePlatform hands on (their issues fill the bodies).
 */
public class GameSdkBridge {

    public static void openTerms(Context context) {
        // joined by the UI screens issue
    }

    public static void openPrivacyTips(Context context, IGlobalSdkAPICallback.IPrivacyCallback callback) {
        // joined by the UI screens issue
    }

    public static void guestLogin(Context context, boolean isGame) {
        // joined by the login issue
    }

    public static void newGuestLogin(Context context, String thirdId, String thirdName, boolean isGame, IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        // joined by the login issue
    }

    public static void loginByGame(Context context, String token, String sign, String signedContent, boolean isGame) {
        // joined by the login issue
    }

    public static void loginByShareCode(Context context, String code) {
        // joined by the login issue
    }

    public static void loginByMobilePhone(Context context) {
        // joined by the login issue
    }

    public static void checkThirdUser(Context context, String thirdType, boolean isTest, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        // joined by the login issue
    }

    public static void thirdLogin(Context context, String thirdType, boolean isTest) {
        // joined by the login issue
    }

    public static void bindThird(Context context, String thirdType, String thirdId, String thirdName, boolean isTest, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        // joined by the login issue
    }

    public static void bindMobilePhone(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        // joined by the login issue
    }

    public static void unbindThird(Context context, String thirdType, String thirdId, String thirdName, IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
        // joined by the login issue
    }

    public static void deleteAccount(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        // joined by the login issue
    }

    public static void deleteGuestByDevice(Context context, String tel, String mail, IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        // joined by the login issue
    }

    public static void scanQRCode(Context context, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        // joined by the codes issue
    }

    public static void getShareCode(Context context, IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
        // joined by the login issue
    }

    public static void createShareCode(Context context, String type, String code, IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
        // joined by the login issue
    }

    public static void invalidateShareCode(Context context, IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
        // joined by the login issue
    }

    public static void getDeviceTokens(Context context, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        // joined by the login issue
    }

    public static void activeCheckUser(Activity activity, String roleId, IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        // joined by the codes issue
    }

    public static void activeUserActivate(Activity activity, String activeCode, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        // joined by the codes issue
    }
}
