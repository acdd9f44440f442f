package com.wellevia.global.core.bean;

/**
 * The terms the user is asked to agree to: their version and the pages of the terms and the
 * privacy policy (Gson bean).
 */
public class PrivacyStateBean {
    private String version;
    private String termsUrl;
    private String privacyUrl;

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public String toString() {
        return "PrivacyStateBean{version=" + version + ", termsUrl=" + termsUrl + ", privacyUrl=" + privacyUrl + "}";
    }
}
