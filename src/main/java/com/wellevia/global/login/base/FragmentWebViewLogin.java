/*
 * Hosts a login web page in a WebView inside a fragment and reports the outcome to the hosting
 * activity as an activity result. onInitData fills the URL, title, intercept and cookie fields
 * from the arguments, and the view setup in onInitView reads them, so arguments need to be read
 * first. Navigation to a URL starting with the redirect-intercept prefix ends the fragment with
 * RESULT_OK and that URL in the "redirectUrl" extra. A URL exactly equal to the other intercept
 * URL is handed to an outside viewer through ACTION_VIEW. Load failures on the SSO host, or
 * 404/500 responses, swap the WebView for a retry panel, and backing out past the WebView history
 * reports RESULT_CANCELED.
 */
package com.wellevia.global.login.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;

import java.net.HttpURLConnection;

public class FragmentWebViewLogin extends BaseFragment {
    @ViewMapping(str_ID = "global_mail_ru_title", type = "id")
    SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "global_mail_ru_login_view", type = "id")
    WebView webView;
    @ViewMapping(str_ID = "global_mail_ru_view_progress", type = "id")
    ProgressBar progressBar;
    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout errorLayout;
    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button retryButton;
    @ViewMapping(str_ID = "global_warm_net_hint", type = "id")
    TextView hintView;

    /**
     * These four strings come from the fragment arguments in onInitData and stay null when no
     * arguments are passed.
     */
    private String headTitle;
    private String reInterceptUrl;
    private String pwsInterceptUrl;
    private String loadUrl;

    //是否需要清除cookie,默认情况需要清除cookie,
    private boolean removeCookie = true;

    /**
     * Only network errors for URLs under this host switch to the error panel; failures of other
     * resources on the page are logged and ignored.
     */
    private final String ssoHost = "https://sso.crunchyroll.com";
    /**
     * URLs under this prefix that answer 404 or 500 are logged but do not show the error panel.
     */
    private final String twitterApiUrl = "https://api.twitter.com";

    @Override
    protected String getLayoutId() {
        return "global_fragment_mail_ru_login";
    }

    @Override
    public void onBackPressed() {
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            cancelLogin();
        }
    }

    private void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void onRetryClick(View v) {
        // Reload restarts the failed page and the WebView is shown at once; if the reload fails
        // again, the error callbacks hide it.
        webView.reload();
        showWebView();
    }

    private void initErrorView() {
        retryButton.setText(ResourceUtil.getString(mActivity, "global_lib_retry"));
        hintView.setText(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));

        retryButton.setOnClickListener(v -> onRetryClick(v));
    }

    /**
     * Used only by the HTTP-error callback to suppress the error panel for this one prefix.
     */
    private boolean isBlockedUrl(String url) {
        if (url.startsWith(twitterApiUrl)) {
            Logger.error("--FragmentWebViewLogin--filterError url : " + url);
            return true;
        }
        return false;
    }

    private void initWebView() {

        // Cookies are cleared before any settings or load, so the page starts without an earlier
        // session unless the arguments set is_remove_cookie to false.
        if (removeCookie) {
            clearCookies();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Password and form-data saving are off, so credentials typed on the page are not kept by
        // the WebView's own storage.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is shown on page start, updated by the chrome client below, and
                // hidden when the page finishes.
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
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!StringUtil.isUrl(failingUrl)) {
                    return;
                }

                if (failingUrl != null) {
                    Logger.error("--FragmentWebViewLogin--onReceivedError deprecate errorUrl: " + failingUrl);
                    if (failingUrl.startsWith(ssoHost)) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.error("--FragmentWebViewLogin--onReceivedError : " + error.getDescription() + error.getErrorCode());
                if (!StringUtil.isUrl(request.getUrl().toString())) {
                    return;
                }

                if (request != null && request.getUrl() != null) {
                    String errorUrl = request.getUrl().toString();
                    Logger.error("--FragmentWebViewLogin--onReceivedError errorUrl: " + errorUrl);
                    if (errorUrl.startsWith(ssoHost)) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                if (!StringUtil.isUrl(request.getUrl().toString())) {
                    return;
                }

                int statusCode = response.getStatusCode();
                // Only 404 and 500 trigger the panel; other statuses are just logged, and no
                // SSO-host check applies here.
                if (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode) {
                    if (!isBlockedUrl(request.getUrl().toString())) {
                        showErrorView();
                    }
                }
                Logger.error("--FragmentWebViewLogin--onReceivedHttpError statusCode : " + statusCode + " request=" + request.getUrl());
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                String url = request.getUrl().toString();
                Logger.debug("--FragmentWebViewLogin--newApi url = " + url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (url.startsWith(reInterceptUrl)) {
                        finishWithRedirect(request.getUrl().toString());
                        return true;
                    } else if (url.equals(pwsInterceptUrl)) {
                        openUri(request.getUrl());
                        return true;
                    }
                } else if (url.equals(pwsInterceptUrl)) {
                    openUri(request.getUrl());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("--FragmentWebViewLogin--oldApi url = " + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith(reInterceptUrl)) {
                        finishWithRedirect(url);
                        return true;
                    } else if (url.equals(pwsInterceptUrl)) {
                        openUri(Uri.parse(url));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        Logger.debug("--FragmentWebViewLogin--loadUrl: " + loadUrl);
        // Loading comes last so the clients above are already installed when the first page starts
        // or fails.
        webView.loadUrl(loadUrl);
    }

    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private void showWebView() {
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void clearCookies() {
        //noinspection deprecation
        CookieSyncManager.createInstance(mActivity);
        CookieSyncManager.getInstance().startSync();
        // From Lollipop on, the asynchronous removeAllCookies is called with no completion
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            //noinspection deprecation
            CookieManager.getInstance().removeAllCookie();
        }
    }

    private void cancelLogin() {
        Intent data = new Intent();
        // An empty Intent is still passed, so the caller receives non-null data with
        // RESULT_CANCELED.
        mActivity.setResult(Activity.RESULT_CANCELED, data);
        finishSelf();
    }

    @Override
    protected void onInitData() {
        // Without arguments every string field stays null and removeCookie keeps its default of
        // true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadUrl = bundle.getString("loginLoadUrl");
            headTitle = bundle.getString("headTitle");
            reInterceptUrl = bundle.getString("re_intercept");
            pwsInterceptUrl = bundle.getString("pws_intercept");
            removeCookie = bundle.getBoolean("is_remove_cookie", true);
            Logger.error("--FragmentWebViewLogin--mReInterceptedUrl = " + reInterceptUrl);
        }
    }

    @Override
    protected void onInitView() {
        initTitleBar();
        initWebView();
        initErrorView();
    }

    protected void initTitleBar() {

        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setRightVisibility(View.VISIBLE);
        titleView.setTitleText(headTitle);
        // Back follows the same path as the system back key, while close calls finishSelf without
        // setting any result first.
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

    protected void finishWithRedirect(String redirectUrl) {
        Intent data = new Intent();
        // The caller reads the intercepted URL from the "redirectUrl" extra of the RESULT_OK
        // intent.
        data.putExtra("redirectUrl", redirectUrl);
        mActivity.setResult(Activity.RESULT_OK, data);
        finishSelf();
    }
}
