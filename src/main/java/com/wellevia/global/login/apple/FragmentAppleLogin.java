/*
 * Shows Apple's authorization page in a WebView and returns what Apple sends to the redirect
 * address to the hosting activity. onInitData builds the authorization URL with a fresh random
 * state, and onInitView sets up the WebView and loads that URL. The WebView client watches two
 * paths: a body sent to the redirect address, caught in shouldInterceptRequest, and a navigation
 * to an address containing the redirect, caught in shouldOverrideUrlLoading. Either path ends in
 * finishWithData with RESULT_OK. Backing out past the first page ends in cancelLogin with
 * RESULT_CANCELED.
 */
package com.wellevia.global.login.apple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.login.apple.requestinspectorwebview.RequestInspectorWebViewClient;
import com.wellevia.global.login.apple.requestinspectorwebview.WebViewRequest;

import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * 登录WebView
 */
public class FragmentAppleLogin extends BaseFragment {

    /**
     * Each view field is bound to the view whose id name appears in its annotation.
     */
    @ViewMapping(str_ID = "global_apple_login_view", type = "id")
    WebView webView;

    @ViewMapping(str_ID = "global_apple_view_progress", type = "id")
    ProgressBar progressBar;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout errorLayout;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button retryButton;

    @ViewMapping(str_ID = "global_warm_net_hint", type = "id")
    TextView hintText;

    @ViewMapping(str_ID = "global_apple_title", type = "id")
    SdkHeadTitleView titleView;

    String authUrl;   // 加载的地址
    String redirectUrl;  // 回调的地址
    /**
     * A new UUID is made on each onInitData. It goes into the URL and back to the platform, which
     * rejects any response whose state differs.
     */
    String state; // 请求 state

    @Override
    protected String getLayoutId() {
        return "global_fragment_apple_login";
    }

    @Override
    protected void onInitView() {
        // configWebView loads authUrl and gives redirectUrl to its client, and only onInitData
        // sets those fields, so they must be set before this runs.
        initTitleBar();
        configWebView();
        initErrorView();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first; only when no earlier page is left does
        // it close and report a cancel.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            cancelLogin();
        }
    }

    @Override
    protected void onInitData() {
        Bundle argument = getArguments();
        // Without arguments, authUrl, redirectUrl and state all stay null.
        if (argument != null) {
            state = UUID.randomUUID().toString();
            // Format arguments, in order: client id, state, redirect. "%%20" produces a literal
            // "%20", so response_type becomes "code%20id_token" and scope "name%20email". With form_post, Apple posts code, id_token
            // and state to the redirect as a form body.
            String authUrlFormat = "https://appleid.apple.com/auth/authorize?response_type=code%%20id_token&response_mode=form_post&client_id=%s&scope=name%%20email&state=%s&redirect_uri=%s";
            String clientId = argument.getString("apple_client_id");
            redirectUrl = argument.getString("apple_redirect_url");
            authUrl = String.format(authUrlFormat, clientId, state, redirectUrl);
        }
    }

    private void retryLoad(View view) {
        // Reloads the current page and hides the error panel; a later load error shows the panel
        // again.
        webView.reload();
        showWebView();
    }

    private boolean overrideUrl(WebView view, Uri uri) {
        boolean result = false;

        if (uri != null) {
            // Matches on containment rather than prefix, so any URL that includes the redirect
            // address is caught. Returning true keeps the WebView from loading it.
            result = uri.toString().contains(redirectUrl);
            if (result) {
                Logger.info("--FragmentAppleLogin--isUrlOverridden =" + uri.toString());
                // Everything after the first "?" is returned; for example,
                // "redirect?code=c1&state=s1" gives "code=c1&state=s1". With no "?", the load is
                // still blocked but nothing is returned and the page stays open.
                int tokenPos = uri.toString().indexOf("?");
                if (tokenPos != -1) {
                    String redirectData = uri.toString().substring(tokenPos + 1);
                    Logger.info("--FragmentAppleLogin--Redirect shouldOverrideUrlLoading state inner: " + redirectData);
                    finishWithData(redirectData);
                }
            }
        }
        return result;
    }

    private void initErrorView() {
        retryButton.setText(ResourceUtil.getString(mActivity, "global_lib_retry"));
        hintText.setText(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
        retryButton.setOnClickListener(this::retryLoad);
    }

    private void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new RequestInspectorWebViewClient(webView, redirectUrl) {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback shows the error panel for every error, while the newer
                // overload below does so only when a request is given.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorView();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.error("--FragmentAppleLogin--onReceivedError : " + error.getDescription() + error.getErrorCode());
                if (request != null) {
                    showErrorView();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                // Only 404 and 500 swap the page for the error panel; other HTTP errors are just
                // logged and the page stays visible.
                if (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode) {
                    showErrorView();
                }
                Logger.error("--FragmentAppleLogin--statusCode : " + statusCode);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebViewRequest request) {
                Logger.info("--FragmentAppleLogin-- state out: " + request.getBody());
                Logger.info("--FragmentAppleLogin-- received url: " + request.getUrl());

                // 在此处获取 code 或 id_token
                if (request.getUrl().startsWith(redirectUrl) && !request.getBody().isEmpty()) {
                    // The body is handed back unparsed, in the key=value&key=value form that
                    // AppleLoginPlatform splits. Requests to other addresses, or with an empty
                    // body, pass through untouched.
                    String redirectData = request.getBody();
                    Logger.info("--FragmentAppleLogin--Redirect shouldInterceptRequest state inner: " + request.getBody());
                    finishWithData(redirectData);
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                return overrideUrl(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Drives the progress bar that onPageStarted shows and onPageFinished hides.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        Logger.info("--FragmentAppleLogin--loadUrl: " + authUrl);
        webView.loadUrl(authUrl);
    }

    private void showErrorView() {
        // 显示错误界面
        errorLayout.setVisibility(View.VISIBLE);
        // 隐藏webview
        webView.setVisibility(View.GONE);
    }

    private void showWebView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 取消登录
     */
    private void cancelLogin() {
        // RESULT_CANCELED is what AppleLoginPlatform turns into onLoginCancel.
        Intent intent = new Intent();
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        finishSelf();
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        titleView.setRightVisibility(View.VISIBLE);
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_view_login_apple_text"));
        // Back goes through onBackPressed so the history and cancel handling apply; close calls
        // finishSelf directly without setting a result here.
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
                finishSelf();
            }
        });
    }

    /**
     * 完成登录，返回授权数据
     */
    protected void finishWithData(String data) {
        // apple_data and apple_state are the extras AppleLoginPlatform reads. The platform
        // compares the state sent here with the state parsed out of the data.
        Intent intent = new Intent();
        intent.putExtra("apple_data", data);
        intent.putExtra("apple_state", state);
        mActivity.setResult(Activity.RESULT_OK, intent);
        finishSelf();
    }
}
