package com.wellevia.global.core.bean;

/**
 * The terms the user is asked to agree to: their version, the pages of the terms and the privacy
 * policy, and the user a login asks them of (none before login) (Gson bean).
 */
public class PrivacyStateBean {
    private String version;
    private String termsUrl;
    private String privacyUrl;
    private String uid;

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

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
