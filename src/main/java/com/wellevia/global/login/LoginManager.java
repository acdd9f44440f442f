/*
 * Holds one process-wide login coordinator that keeps configuration values set by the app and runs
 * one third-party sign-in at a time. login and bind both go through doLogin. doLogin gets a
 * platform from PlatformFactory by its kind string, stores it as the current platform and wraps
 * the caller's callback. The wrapper reports each outcome to the caller and then calls logout,
 * which logs the platform out and clears the reference. While a sign-in is open, the host activity
 * must forward onActivityResult here so the current platform can read what its screen returned.
 */
package com.wellevia.global.login;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.third.PlatformFactory;
import com.wellevia.global.login.third.ThirdPartyLogin;

/**
 * 第三方登录管理器
 */
public class LoginManager {

    private String webLoginCallbackUrl;
    private String imApiHost;

    /**
     * 第三方登录管理
     */
    private ThirdPartyLogin currentPlatform;

    /**
     * Read by the platforms' checkConfig through getInstance(). If it was never set, their config
     * lookups throw and checkConfig returns false.
     */
    private LoginConfig loginConfig;

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }


    // ====================== 对外方法 ======================

    /**
     * 设置网页登录回调地址
     *
     * @param webLoginCallbackUrl 网页登录回调地址
     */
    public void setWebLoginCallbackUrl(String webLoginCallbackUrl) {
        this.webLoginCallbackUrl = webLoginCallbackUrl;
    }

    /**
     * 获取网页登录回调地址
     */
    public String getWebLoginCallbackUrl() {
        return webLoginCallbackUrl;
    }

    /**
     * 设置 IM 接口主机
     *
     * @param imApiHost IM 接口主机
     */
    public void setImApiHost(String imApiHost) {
        this.imApiHost = imApiHost;
    }

    /**
     * 获取 IM 接口主机
     */
    public String getImApiHost() {
        return imApiHost;
    }

    /**
     * 初始化登录配置
     *
     * @param loginConfig 登录配置
     */
    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    /**
     * 获取登录配置
     */
    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    /**
     * 第三方登录
     *
     * @param context    上下文
     * @param loginKind  登录方式
     * @param callback   第三方登录回调
     */
    public void login(Context context, String loginKind, final LoginCallback callback) {
        doLogin(context, loginKind, callback, true);
    }

    /**
     * 绑定第三方平台
     *
     * @param context   上下文
     * @param loginKind 登录方式
     * @param callback  第三方登录回调
     */
    public void bind(Context context, String loginKind, final LoginCallback callback) {
        doLogin(context, loginKind, callback, false);

    }

    /**
     * 统一实现登录入口
     *
     * @param context   上下文
     * @param loginKind 登录方式
     * @param callback  第三方登录回调
     * @param isLogin   是否是登录
     */
    private void doLogin(Context context, String loginKind, final LoginCallback callback,
                         boolean isLogin) {
        // Each call replaces the current platform, so only the platform started most recently
        // receives forwarded activity results. An unknown kind yields null and fails at once; for
        // example, kind "x" gives the message "x loginKind is not support".
        currentPlatform = PlatformFactory.create(loginKind);
        if (currentPlatform == null) {
            callback.onLoginFail(new Throwable(loginKind + " loginKind is not support"));
            return;
        }

        // The caller is notified first and the platform is logged out afterwards, so the current
        // platform is still set while the caller's callback runs.
        LoginCallback thirdLoginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                callback.onLoginSuccess(result);
                logout();
            }

            @Override
            public void onLoginFail(Throwable e) {
                callback.onLoginFail(e);
                logout();
            }

            @Override
            public void onLoginCancel() {
                callback.onLoginCancel();
                logout();
            }
        };

        if (isLogin) {
            currentPlatform.login(context, thirdLoginCallback);
        } else {
            currentPlatform.bind(context, thirdLoginCallback);
        }
    }


    /**
     * 处理 activity 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when no sign-in is open, such as after an outcome was delivered and logout
        // cleared the platform.
        if (currentPlatform != null) {
            currentPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 内部登出
     */
    public void logout() {
        if (currentPlatform != null) {
            currentPlatform.logout();
            currentPlatform = null;
        }
    }
}
