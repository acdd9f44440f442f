/*
 * Exposes account, login, binding, share-code and activation actions to game code that drives its
 * own UI, forwarding each to the matching static method of GameSdkBridge. Every action method hops
 * onto the UI thread with runOnUiThread before calling the bridge and returns void. Results reach
 * the game only through the callback it passed in. Obtaining the singleton through getInstance
 * also sets the inherited static isUiPlatform flag to false, so that flag reads false after the
 * first call.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.init.game.GameSdkBridge;

public final class GlobalSDKGamePlatform extends GlobalSDKPlatform {
    /**
     * Private so that the holder below creates the only instance.
     */
    private GlobalSDKGamePlatform() {

    }

    /**
     * The flag is written on every call, not just the first, so it is reset to false even if other
     * code set it true in between.
     */
    public static GlobalSDKGamePlatform getInstance() {
        isUiPlatform = false;
        return SingletonHolder.instance;
    }

    /**
     * Holder-class idiom: the JVM creates the instance on first access to this class, once, with
     * class initialisation supplying the thread safety.
     */
    private static class SingletonHolder {
        private static final GlobalSDKGamePlatform instance = new GlobalSDKGamePlatform();
    }

    /**
     * Context must be an Activity: the cast throws ClassCastException on the calling thread for
     * any other Context, before anything is queued. The same cast opens each method here that
     * takes a Context.
     */
    public void openTermsByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the UI thread and otherwise
                // posts it to the UI queue, so the call may complete after openTermsByGame has
                // returned.
                GameSdkBridge.openTerms(context);
            }
        });

    }

    public void openPPTipsByGame(final Context context, final IGlobalSdkAPICallback.IPrivacyCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.openPrivacyTips(context, callback);
            }
        });

    }


    public void guestLoginByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes a fixed true flag to the bridge, as newGuestLoginByGame and loginByGame
                // also do, whereas thirdLoginByGame lets the caller choose its flag.
                GameSdkBridge.guestLogin(context, true);
            }
        });

    }

    public void newGuestLoginByGame(final Context context, final String thirdId, final String thirdName, final IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.newGuestLogin(context, thirdId, thirdName, true, callback);
            }
        });

    }

    public void loginByGame(final Context context, final String username, final String password, final String loginType) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // username, password and loginType are forwarded unchanged; this class checks none
                // of them.
                GameSdkBridge.loginByGame(context, username, password, loginType, true);
            }
        });

    }

    public void loginByShareCode(final Context context, final String code) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.loginByShareCode(context, code);
            }
        });

    }

    public void loginByMobilePhone(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.loginByMobilePhone(context);
            }
        });

    }

    public void checkThirdUserByGame(final Context context, final String thirdType, final boolean isTest, final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isTest is forwarded unchanged; this class gives it no meaning of its own.
                GameSdkBridge.checkThirdUser(context, thirdType, isTest, callback);
            }
        });

    }

    public void thirdLoginByGame(final Context context, final String thirdType, final boolean isAlert) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.thirdLogin(context, thirdType, isAlert);
            }
        });

    }

    /**
     * 绑定三方账号
     */
    public void bindThirdByGame(final Context context, final String thirdType, final String thirdId, final String thirdName, final boolean isTest, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The captured parameters are final so the anonymous Runnable can read them later
                // on the UI thread.
                GameSdkBridge.bindThird(context, thirdType, thirdId, thirdName, isTest, callback);
            }
        });

    }

    /**
     * 游客模式绑定手机号
     */
    @Deprecated
    public void guestBindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same bridge call as bindMobilePhone, so the deprecated method and its
                // replacement behave identically.
                GameSdkBridge.bindMobilePhone(context, callback);
            }
        });

    }

    public void bindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.bindMobilePhone(context, callback);
            }
        });

    }

    /**
     * 游客模式绑定三方账号
     */
    @Deprecated
    public void guestBindThirdByGame(final Context context, String thirdType, String thirdId, String thirdName, boolean isTest, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These parameters lack final but are never reassigned, so they are effectively
                // final and the Runnable may capture them; assigning to one would stop this
                // compiling.
                GameSdkBridge.bindThird(context, thirdType, thirdId, thirdName, isTest, callback);
            }
        });

    }

    public void unBindThirdByGame(final Context context, final String thirdType, final String thirdId, final String thirdName, final IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unbinding takes the same type, id and name triple as bindThird, with its own
                // callback type.
                GameSdkBridge.unbindThird(context, thirdType, thirdId, thirdName, callback);
            }
        });

    }

    public void deleteAccountByGame(final Context context, final IGlobalSdkAPICallback.IDelAccountCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.deleteAccount(context, callback);
            }
        });

    }

    public void deleteGuestByDevice(final Context context, final String tel, final String mail, final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // tel and mail go to the bridge unchanged; the callback's Object type parameter
                // leaves the result shape to the bridge.
                GameSdkBridge.deleteGuestByDevice(context, tel, mail, callback);
            }
        });
    }

    public void scanQRCode(final Context context, final IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.scanQRCode(context, callback);
            }
        });

    }

    public void getShareCode(final Context context, final IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.getShareCode(context, callback);
            }
        });

    }

    public void createShareCode(final Context context, final String type, final String code, final IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type and code are forwarded as given; this class does not check them against
                // ConvertUtil's names.
                GameSdkBridge.createShareCode(context, type, code, callback);
            }
        });

    }

    public void invalidateShareCode(final Context context, final IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.invalidateShareCode(context, callback);
            }
        });

    }

    public void getDeviceTokens(final Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.getDeviceTokens(context, callback);
            }
        });

    }

    /**
     * Takes an Activity rather than a Context, so unlike most methods here no cast is needed and a
     * non-Activity cannot be passed in.
     */
    public void activeNoUICheckUser(final Activity activity, final String roleId, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.activeCheckUser(activity, roleId, callback);
            }
        });

    }


    /**
     * Same Activity-based pattern as activeNoUICheckUser; activeCode is forwarded unchanged.
     */
    public void activeNoUIUserActivate(final Activity activity, final String activeCode, final IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkBridge.activeUserActivate(activity, activeCode, callback);
            }
        });

    }
}
