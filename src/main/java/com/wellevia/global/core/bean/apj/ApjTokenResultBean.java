package com.wellevia.global.core.bean.apj;

/** The APJ token the back end keeps for the SDK user (encoded), empty when there is none. */
public class ApjTokenResultBean {
    private String apjAccessToken;

    public String getApjAccessToken() {
        return apjAccessToken;
    }
}
