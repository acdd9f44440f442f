/*
 * Runs Sign in with Apple through a web page and turns the form data it returns into a
 * ThirdLoginResult. checkConfig loads the client id and redirect address from the LoginManager
 * configuration. thirdLogin hands them to FragmentAppleLogin inside WebViewLoginActivity under
 * request code 10009. On return, onActivityResult reads the raw response and the state that
 * fragment generated, and handleAuthResponse checks both before reporting through the callback
 * held by the base class.
 */
package com.wellevia.global.login.apple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.third.ThirdPartyLogin;

import java.util.HashMap;
import java.util.Map;

/**
 * apple 登录平台
 *
 */
public class AppleLoginPlatform extends ThirdPartyLogin {

    // 苹果登录请求参数
    private String clientId;
    /**
     * Both fields are assigned only in checkConfig, so thirdLogin sends whatever the last
     * checkConfig left, or null if it never ran.
     */
    private String redirectUri;

    @Override
    protected void initThird() {

    }

    /**
     * 取消登录回调
     */
    private void notifyCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    /**
     * 成功登录回调
     */
    private void notifySuccess(ThirdLoginResult result) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    /**
     * 解析登录响应
     */
    private void handleAuthResponse(String data, String stateRequest) {
        // Splits the form body on "&" and each pair on "=", keeping the first two parts; a piece
        // without a value is dropped, and values stay URL-encoded as received. For
        // "state=s1&code=c1&id_token=t1" the map holds state=s1, code=c1 and id_token=t1.
        Map<String, String> map = new HashMap<>(16);
        String values[] = data.trim().split("&");

        for (String param : values) {
            if (param != null) {
                String[] keyValue = param.trim().split("=");
                if (keyValue.length >= 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }

        String idToken = map.get("id_token");
        String code = map.get("code");
        String stateResult = map.get("state");

        // Success needs a non-empty id_token and code plus a state equal to the one the fragment
        // sent. If s1 was sent and s2 came back, the result is a "state invalid" failure.
        if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(code)) {
            if (!TextUtils.isEmpty(stateResult) && stateResult.equals(stateRequest)) {
                // The token's sub claim becomes thirdId and its email claim becomes thirdEmail,
                // while code goes into thirdToken and the raw token into appleIdToken. createFull
                // turns any null into "".
                JWT token = new JWT(idToken);
                String userId = token.getClaim("sub").asString();
                String email = token.getClaim("email").asString();
                ThirdLoginResult body = ThirdLoginResult.createFull(userId, code, "", email, "", "", idToken);
                Logger.info("---AppleLoginPlatform---apple body=" + body);
                notifySuccess(body);
            } else {
                Logger.error("---AppleLoginPlatform---stateResult=" + stateResult + " stateRequest=" + stateRequest);
                notifyFailure(new Exception("state invalid"));
            }
        } else {
            Logger.error("---AppleLoginPlatform---token is empty id_token=" + idToken + " code=" + code);
            notifyFailure(new Exception("token is empty"));
        }
    }

    /**
     * 登录失败回调
     */
    private void notifyFailure(Throwable throwable) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }

    /**
     * apple 登录初始化配置检查
     */
    @Override
    protected boolean checkConfig() {
        try {
            // An exception while reading, such as from a LoginConfig that was never set, is caught
            // and reported as false.
            LoginConfig loginConfig = LoginManager.getInstance().getLoginConfig();
            String configClientId = loginConfig.getAppleConfig().getClientId();
            String configRedirectUrl = loginConfig.getAppleConfig().getRedirectUrl();
            clientId = ConfigHelper.resolve(configClientId);
            redirectUri = ConfigHelper.resolve(configRedirectUrl);
            Logger.info("---AppleLoginPlatform---app clientId: " + clientId + " redirectUri=" + redirectUri);
            if (TextUtils.isEmpty(redirectUri) || TextUtils.isEmpty(clientId)) {
                return false;
            }
        } catch (Exception e) {
            Logger.error("---AppleLoginPlatform---apple config error:" + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("apple_client_id", clientId);
        bundle.putString("apple_redirect_url", redirectUri);
        // The cast requires mContext to be an Activity, and that activity must pass request code
        // 10009 back through LoginManager.onActivityResult.
        Intent intent = WebViewLoginActivity.createIntent(mContext, FragmentAppleLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10009);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes are ignored, and result codes other than OK and CANCELED
        // produce no callback.
        if (requestCode == 10009 && resultCode == Activity.RESULT_CANCELED) {
            notifyCancel();
        }

        if (requestCode == 10009 && resultCode == Activity.RESULT_OK) {
            // Both extras are written by FragmentAppleLogin.finishWithData; apple_state is the
            // UUID that fragment put into its authorization URL.
            String dataStr = data.getStringExtra("apple_data");
            String stateRequest = data.getStringExtra("apple_state");
            if (TextUtils.isEmpty(dataStr)) {
                notifyFailure(new Exception("Intent date is null"));
            } else {
                handleAuthResponse(dataStr, stateRequest);
            }
        }
    }

    /**
     * Keeps no session, so there is nothing to clear, though LoginManager calls this after every
     * outcome.
     */
    @Override
    public void logout() {

    }

}
