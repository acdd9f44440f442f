package com.wellevia.global.login.apple.requestinspectorwebview;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A WebViewClient that also sees the bodies of the forms a page posts (a WebView hands only the
 * URL and headers to shouldInterceptRequest). Each finished page gets a script that reports a
 * form posted to the redirect URL, with its fields URL-encoded, before the form leaves; the
 * request to that URL then reaches shouldInterceptRequest(WebView, WebViewRequest) with the body.
 */
public class RequestInspectorWebViewClient extends WebViewClient {
    public static final String INTERFACE_NAME = "RequestInspection";
    private static final String SCRIPT = "(function(){var r='%s';document.querySelectorAll('form').forEach(function(f){"
            + "if(f.__inspected)return;f.__inspected=true;f.addEventListener('submit',function(){"
            + "var a=f.action||location.href;if(a.indexOf(r)!==0)return;"
            + "var p=[];new FormData(f).forEach(function(v,k){p.push(encodeURIComponent(k)+'='+encodeURIComponent(v));});"
            + INTERFACE_NAME + ".recordFormSubmission(a,p.join('&'));});});})();";

    private final String mRedirectUrl;
    private final Map<String, String> mFormBodies = new ConcurrentHashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RequestInspectorWebViewClient(WebView webView, String redirectUrl) {
        mRedirectUrl = redirectUrl;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    /** Called by the page's script with the form's target and URL-encoded fields. */
    @JavascriptInterface
    public void recordFormSubmission(String url, String body) {
        mFormBodies.put(url, body);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript(String.format(SCRIPT, mRedirectUrl), null);
        super.onPageFinished(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String body = mFormBodies.remove(url);
        return shouldInterceptRequest(view, new WebViewRequest(url, body == null ? "" : body));
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebViewRequest request) {
        return null;
    }
}
