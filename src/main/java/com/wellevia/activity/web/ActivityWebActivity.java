package com.wellevia.activity.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.ActivitySDK;

/**
 * The Activity SDK's web page: a WebView showing the url it is started with, and the JS bridge
 * the page calls as {@code window.ActivityBridge}.
 */
public class ActivityWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String BRIDGE_NAME = "ActivityBridge";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ActivitySDK.getInstance().onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    ActivitySDK.getInstance().onPageError(request.getUrl().toString(), String.valueOf(error.getDescription()));
                }
            }
        });
        setContentView(mWebView);
        ActivitySDK.getInstance().onPageOpened(this);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        ActivitySDK.getInstance().onPageClosed(this);
        super.onDestroy();
    }

    /** Runs a script in the page (main thread). */
    public void runScript(String script) {
        mWebView.evaluateJavascript(script, null);
    }

    /** What the page calls; each call is passed to the main thread. */
    public class JsBridge {

        /** An action for the game; the answer comes back through window.onNativeResult(callbackId, value). */
        @JavascriptInterface
        public void jsAction(final String callbackId, final String action) {
            runOnUiThread(() -> ActivitySDK.getInstance().onJsAction(ActivityWebActivity.this, callbackId, action));
        }

        /** The page's answer to an event sent by window.onNativeEvent(msgId, value). */
        @JavascriptInterface
        public void jsResponse(final String msgId, final String response) {
            runOnUiThread(() -> ActivitySDK.getInstance().onJsResponse(msgId, response));
        }

        @JavascriptInterface
        public void surveyFinish(final String surveyId, final String answerId) {
            runOnUiThread(() -> ActivitySDK.getInstance().onSurveyFinish(surveyId, answerId));
        }

        /** A custom event for the SDK's analytics (json: its parameters). */
        @JavascriptInterface
        public void report(final String key, final String json) {
            runOnUiThread(() -> ActivitySDK.getInstance().onPageReport(key, json));
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(ActivityWebActivity.this::finish);
        }
    }
}
