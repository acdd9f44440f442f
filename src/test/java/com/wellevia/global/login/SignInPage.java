package com.wellevia.global.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.login.apple.requestinspectorwebview.RequestInspectorWebViewClient;
import com.wellevia.global.login.base.WebViewLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

/**
 * Plays, under Robolectric, what a WebView does with a sign-in page: the SDK's sign-in screen the
 * game opened loads its URL; the page's answer (from com.wellevia.signin.SignInService) reaches
 * the screen's WebViewClient as the WebView hands it on; the screen's result goes back to the game.
 */
public final class SignInPage {
    public final Activity game;
    public final ShadowActivity.IntentForResult opened;
    public final WebViewLoginActivity page;
    public final WebView webView;

    /** Opens the screen the game started, with its WebView (layout id name). */
    public SignInPage(Activity game, String webViewId) {
        this.game = game;
        opened = shadowOf(game).getNextStartedActivityForResult();
        page = Robolectric.buildActivity(WebViewLoginActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = page.findViewById(ResourceUtil.getId(page, webViewId));
    }

    public String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    public String redirectUri() {
        return Uri.parse(loadedUrl()).getQueryParameter("redirect_uri");
    }

    /** The page posts a form to url: the inspector's script reports the body, then the request goes out. */
    public void postForm(String url, String body) {
        RequestInspectorWebViewClient client = (RequestInspectorWebViewClient) shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, loadedUrl());
        ((RequestInspectorWebViewClient) shadowOf(webView).getJavascriptInterface(RequestInspectorWebViewClient.INTERFACE_NAME))
                .recordFormSubmission(url, body);
        client.shouldInterceptRequest(webView, request(url, "POST"));
        finish();
    }

    /** The page navigates to url. */
    public void navigate(String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url, "GET"));
        finish();
    }

    /** The result the screen set goes back to the game's activity. */
    public void finish() {
        Intent data = shadowOf(page).getResultIntent();
        shadowOf(game).receiveResult(opened.intent, shadowOf(page).getResultCode(), data);
    }

    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
