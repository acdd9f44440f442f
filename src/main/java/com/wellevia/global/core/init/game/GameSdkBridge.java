/*
 * Carries out the game mode's account calls by sending requests through AccessTokenRequester.
 * Outcomes go to the session's login callback or to the callback passed in. Logins turn the client
 * name of an account type into the server's type number with ConvertUtil and hand the answer to a
 * login observer. Third-party logins sign in through LoginManager first and only then call the
 * back end. The QR login runs in two steps: scanQRCode starts a scanner for a result under
 * REQUEST_SCAN, and onScanResult sends the scanned ticket. Activation calls use the session's uid,
 * which is empty before a login.
 */
package com.wellevia.global.core.init.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.bridge.until.ConvertUtil;
import com.wellevia.global.core.GlobalSDKPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.login.observer.ThirdLoginObserver;
import com.wellevia.global.core.login.observer.TokenLoginObserver;
import com.wellevia.global.core.login.observer.base.UIObserver;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;

import java.util.List;

/**
 * The game-mode account calls GlobalSDKGamePlatform hands on. The empty members are reached
 * only by platform methods that no bridge exposes.
 */
public class GameSdkBridge {
    /** The request code of the QR scan. */
    public static final int REQUEST_SCAN = 0x5ca;

    public static void openTerms(Context context) {
    }

    public static void openPrivacyTips(Context context, IGlobalSdkAPICallback.IPrivacyCallback callback) {
    }

    public static void guestLogin(Context context, boolean isGame) {
        // The observer is given login type 0 for a guest.
        AccessTokenRequester.guestLogin(context, new ThirdLoginObserver(context, 0));
    }

    public static void newGuestLogin(Context context, String thirdId, String thirdName, boolean isGame, IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
    }

    /** An account login; loginType is the client name of the account's type ("email", "phone"). */
    public static void loginByGame(Context context, String username, String password, String loginType, boolean isGame) {
        // The server type number is sent with the request and given to the observer, and the
        // client name is sent as well.
        int type = ConvertUtil.clientToServer(loginType);
        // A failed login reaches the game's onLoginFail with the code, the message and the
        // session's last login id.
        AccessTokenRequester.accountLogin(context, username, password, type, loginType,
                new TokenLoginObserver(context, type, (code, msg) -> SdkSession.getInstance().getLoginCallback()
                        .onLoginFail(code, msg, SdkSession.getInstance().getLastLoginId())));
    }

    public static void loginByShareCode(Context context, String code) {
    }

    public static void loginByMobilePhone(Context context) {
    }

    public static void checkThirdUser(Context context, String thirdType, boolean isTest, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
    }

    /**
     * Signs in with the third party (LoginManager's channel for thirdType), then logs in with what
     * it gave. With isAlert a failed sign-in is also shown to the player.
     */
    public static void thirdLogin(final Context context, final String thirdType, final boolean isAlert) {
        // Computed once, before the asynchronous sign-in, so the callback sends the type number of
        // the same thirdType the sign-in used.
        final int type = ConvertUtil.clientToServer(thirdType);
        LoginManager.getInstance().login(context, thirdType, new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                // Only a successful third-party sign-in reaches the back end, which gets the third
                // party's result along with both the type number and the name.
                AccessTokenRequester.thirdLogin(context, type, thirdType, result, new ThirdLoginObserver(context, type));
            }

            @Override
            public void onLoginFail(Throwable e) {
                if (isAlert) {
                    // String.valueOf turns a null message into the text "null" instead of failing.
                    ToastUtils.showMessage(String.valueOf(e.getMessage()));
                }
                // Whether or not the failure was shown, it reaches the game with code -1.
                SdkSession.getInstance().getLoginCallback().onLoginFail(-1, String.valueOf(e.getMessage()),
                        SdkSession.getInstance().getLastLoginId());
            }

            @Override
            public void onLoginCancel() {
                // A cancel in the third party's sign-in becomes the game's onLoginCancel, with no
                // back-end call.
                SdkSession.getInstance().getLoginCallback().onLoginCancel();
            }
        });
    }

    public static void bindThird(Context context, String thirdType, String thirdId, String thirdName, boolean isTest, IGlobalSdkAPICallback.IThirdBindCallback callback) {
    }

    public static void bindMobilePhone(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
    }

    public static void unbindThird(Context context, String thirdType, String thirdId, String thirdName, IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
    }

    public static void deleteAccount(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
    }

    public static void deleteGuestByDevice(Context context, String tel, String mail, IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
    }

    /**
     * Scans the login QR code another device of the player's shows (the game's PC or web client)
     * with a barcode-scanner app (the public scan intent); its answer reaches onScanResult.
     */
    public static void scanQRCode(Context context, IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        // Confirming needs a logged-in user, so without one the player sees a message and no
        // scanner starts.
        if (SdkSession.getInstance().getUserInfo() == null) {
            ToastUtils.show(ResourceUtil.getString(context, "global_lib_scan_no_user"));
            return;
        }
        // The context must be an Activity so that its onActivityResult receives the answer under
        // REQUEST_SCAN.
        try {
            ((Activity) context).startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the scan intent, the player is told instead of the
            // call failing.
            ToastUtils.show(ResourceUtil.getString(context, "global_lib_scan_no_app"));
        }
    }

    /** The scanned text is the other device's login ticket: the back end confirms it for the logged-in user. */
    public static void onScanResult(Activity activity, int resultCode, Intent data) {
        // A result without data leaves the ticket null.
        String ticket = data == null ? null : data.getStringExtra("SCAN_RESULT");
        // A cancelled scan and an empty ticket end the same way, with a message and no request.
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(ticket)) {
            ToastUtils.show(ResourceUtil.getString(activity, "global_lib_scan_cancelled"));
            return;
        }
        // Only success is handled here, with a confirmed message; errors take UIObserver's own
        // handling.
        AccessTokenRequester.confirmScanLogin(activity, ticket, new UIObserver<Object>(activity) {
            @Override
            protected void onSuccess(Object result) {
                ToastUtils.show(ResourceUtil.getString(activity, "global_lib_scan_confirmed"));
            }
        });
    }

    public static void getShareCode(Context context, IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
    }

    public static void createShareCode(Context context, String type, String code, IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
    }

    public static void invalidateShareCode(Context context, IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
    }

    public static void getDeviceTokens(Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        // The list goes through as it is; an error's code and message are dropped, because
        // onGetFail takes neither.
        AccessTokenRequester.getDeviceTokens(context, new VerifyCallback<List<DeviceToken>>(context) {
            @Override
            protected void onSuccess(List<DeviceToken> tokens) {
                callback.onGetSuccess(tokens);
            }

            @Override
            protected void onError(int code, String message) {
                callback.onGetFail();
            }
        });
    }

    /** The back end's kg for the user playing roleId: 1 while the user needs an activation code. */
    public static void activeCheckUser(Activity activity, String roleId, IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        // Before a login this sends an empty uid; the CommonCallback wraps the game's callback to
        // receive the answer.
        AccessTokenRequester.checkActiveUser(activity, uid(), roleId, new GlobalSDKPlatform.CommonCallback<>(activity, callback));
    }

    /** Activates the user with the code given, without the code screen. */
    public static void activeUserActivate(Activity activity, String activeCode, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        // Sends the manifest's channel id and the same false flag that the code screen's request
        // sends.
        AccessTokenRequester.checkActivateCode(activity, uid(), activeCode, Constant.getChannelId(activity), false,
                new VerifyCallback<ActivateCodeKg>(activity) {
                    @Override
                    protected void onSuccess(ActivateCodeKg result) {
                        // Kg 1 means the user still needs a code, so it becomes onFail with code 1
                        // and the alert message; any other kg passes.
                        if (result.getKg() == 1) {
                            onError(result.getKg(), result.getAlertMessage());
                        } else {
                            callback.onPassed();
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        callback.onFail(code, message);
                    }
                });
    }

    /** The logged-in user's uid, "" before a login. */
    private static String uid() {
        // Read on every call, so a login or logout between calls changes the uid that is sent.
        UserInfo user = SdkSession.getInstance().getUserInfo();
        return user == null ? "" : user.getUid();
    }
}
