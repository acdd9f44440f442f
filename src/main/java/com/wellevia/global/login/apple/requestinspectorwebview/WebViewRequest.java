package com.wellevia.global.login.apple.requestinspectorwebview;

/**
 * A request the WebView makes: its URL and, for a form the page posted, the form body
 * ("" when the page sent none).
 */
public class WebViewRequest {
    private final String url;
    private final String body;

    public WebViewRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }
}
