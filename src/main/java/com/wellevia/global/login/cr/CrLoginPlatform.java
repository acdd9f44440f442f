/*
 * Runs an authorization-code sign-in for the CR platform in the shared web login screen and
 * returns the code as a ThirdLoginResult. checkConfig reads the client id, redirect address and
 * base URL from the LoginManager configuration. thirdLogin builds the authorization URL with a
 * fresh state and opens FragmentWebViewLogin under request code 10021. onActivityResult parses the
 * redirect URL that screen returns and reports success only when a code is present and the state
 * matches the one just sent.
 */
package com.wellevia.global.login.cr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.third.ThirdPartyLogin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * CR 网页授权登录
 */
public class CrLoginPlatform extends ThirdPartyLogin {

    private String clientId;
    private String redirectUrl;
    private String baseUrl;
    /**
     * Replaced by each thirdLogin and compared in onActivityResult, so a result carrying an
     * earlier attempt's state fails the check.
     */
    private String state;

    @Override
    protected void initThird() {

    }

    private Map<String, String> parseResult(String url) {
        Map<String, String> oauthResult = new HashMap<>(16);
        // The cut at redirectUrl.length() + 1 assumes the URL starts with redirectUrl followed by
        // one separator character. With redirectUrl "cb" and url "cb?code=c1&state=s1", the text
        // from index 3 is "code=c1&state=s1". A URL that does not contain redirectUrl gives an
        // empty map.
        if (url.indexOf(redirectUrl) != -1) {
            String result = url.substring(redirectUrl.length() + 1).trim();
            String values[] = result.split("&");
            for (String param : values) {
                if (param != null) {
                    String pair = param.trim();
                    String keyValue[] = pair.split("=");
                    // Pieces without "=" or with an empty value are skipped.
                    if (keyValue.length >= 2) {
                        String key = keyValue[0];
                        oauthResult.put(key, keyValue[1]);
                    }
                }
            }
        }
        Logger.info("-AuthCrLoginWebPlatformgetOAuthResult = " + oauthResult.toString());
        return oauthResult;

    }

    private void notifyCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

    private void notifySuccess(ThirdLoginResult result) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    private void notifyFailure(Throwable throwable) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }

    @Override
    protected boolean checkConfig() {
        try {
            String configClientId = LoginManager.getInstance().getLoginConfig().getCrConfig().getClientId();
            String configRedirectUrl = LoginManager.getInstance().getLoginConfig().getCrConfig().getRedirectUrl();
            String configBaseUrl = LoginManager.getInstance().getLoginConfig().getCrConfig().getBaseUrl();
            clientId = ConfigHelper.resolve(configClientId);
            redirectUrl = ConfigHelper.resolve(configRedirectUrl);
            baseUrl = ConfigHelper.resolve(configBaseUrl);
            Logger.info("-AuthCrLoginWebPlatformcr mailClientId:" + clientId + " mailRedirectURL:" + redirectUrl + " loadBaseUrl=" + baseUrl);
            // All three values must be non-empty. A missing LoginConfig or CR section throws, is
            // logged and also yields false.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUrl) && !TextUtils.isEmpty(baseUrl)) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("-AuthCrLoginWebPlatformcr config error:" + e.toString());
        }
        return false;
    }

    @Override
    protected void thirdLogin() {
        state = UUID.randomUUID().toString();

        // The query carries client_id, redirect_uri, the new state and response_type=code, plus
        // two fixed utm parameters.
        String codeUrl = baseUrl + "?client_id=" + clientId + "&redirect_uri=" + redirectUrl +
                "&state=" + state + "&response_type=code&utm_source=crgames&utm_campaign=opmw";

        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", codeUrl);
        bundle.putString("re_intercept", redirectUrl);
        bundle.putString("headTitle", ResourceUtil.getString(
                mContext,
                "global_lib_view_login_cr_text"
        ));
        // The cast requires mContext to be an Activity, and that activity must forward request
        // code 10021 through LoginManager.
        Intent intent = WebViewLoginActivity.createIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10021);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10021) {
            // Other request codes are ignored, and result codes other than OK and CANCELED produce
            // no callback.
            if (resultCode == Activity.RESULT_CANCELED) {
                notifyCancel();
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Each missing piece below, whether data, URL, code or matching state, ends in
                    // its own failure message.
                    String url = data.getStringExtra("redirectUrl");
                    if (!TextUtils.isEmpty(url)) {
                        Map<String, String> map = parseResult(url);
                        String code = map.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            String stateResult = map.get("state");
                            if (!TextUtils.isEmpty(stateResult) && stateResult.equals(state)) {
                                // Only thirdCode is filled; all other fields of the result stay
                                // null.
                                notifySuccess(ThirdLoginResult.fromThirdCode(code));
                            } else {
                                notifyFailure(new Exception("state invalid"));
                            }
                        } else {
                            notifyFailure(new Exception("cr code is null"));
                        }
                    } else {
                        notifyFailure(new Exception("redirectUrl data is null or empty"));
                    }
                } else {
                    notifyFailure(new Exception("Intent data is null"));
                }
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
