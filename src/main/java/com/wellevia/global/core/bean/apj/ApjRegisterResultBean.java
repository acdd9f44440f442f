package com.wellevia.global.core.bean.apj;

/** An APJ register or login answer's data: the APJ access token. */
public class ApjRegisterResultBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
