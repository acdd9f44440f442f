/*
 * Holds the init config as parsed from the back end: a flat set of strings, int switches and
 * lists, plus nested parts for the push contract text, a dev key, service domains, AI help and
 * third-account login. With no setters or constructor, only deserialization fills it, so after
 * parsing it is read-only through its getters. Absent keys leave strings, lists and nested objects
 * null and numbers at 0.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.LoginConfig;

import java.util.List;

/**
 * The init config the back end answers (Gson bean).
 */
public class GetConfigBean {
    /**
     * The default language and the offered list are separate, and nothing here checks that the
     * default appears in the list.
     */
    private String languageDefault;
    private List<String> languages;
    private String urlHelp;
    private String urlProtocol;
    private String urlPrivacy;
    private String googleTranslateKey;
    private String translationType;
    private String twpUrl;
    private String officialWebPayUrl;
    private String webLoginCallbackUrl;
    private String proHostImapi;
    private String clientPublicKey;
    /**
     * Kept as a string, not a number, so a caller needing days must parse it and handle a null or
     * non-numeric value.
     */
    private String maxUserRecoverDays;
    private String customerServiceUrl;
    private String communityUrl;
    private String defaultCountryCode;
    private String patchUrl;
    private String adidFacebook;
    /**
     * The int flags and types below are taken as sent; an absent key reads as 0, the same as a
     * sent 0.
     */
    private int kgLog;
    private int privacyType;
    private int networkTimeout;
    private int kgShareCode;
    private int kgSh;
    private int twpKg;
    private int kgUnbind;
    private int kgQuickLogin;
    private int kgExamine;
    private int guestBindPromptType;
    private int guestBindPromptDays;
    private int customerServiceType;
    private int roleLoginLogInterval;
    private int kgRoleLoginLog;
    /**
     * A long, unlike the int fields, so values beyond the int range are kept whole.
     */
    private long timestamp;
    /**
     * Lists of boxed Integers: an element may be null, and unboxing such an element into an int
     * would throw.
     */
    private List<Integer> loginTypes;
    private List<Integer> bindTypes;
    private List<Integer> reissuePayTypes;
    /**
     * A single privacy text beside a per-language list of the same bean type; the two are read
     * independently.
     */
    private PrivacyContentBean privacyContent;
    private List<PrivacyContentBean> privacyContentMulLang;
    private AIHelpConfigBean aiHelpConfig;
    /**
     * The same LoginConfig type that AllConfigBean stores as its second part.
     */
    private LoginConfig thirdAccountConfigBean;
    private PushContract pushContract;
    private AppsFlyerConfig appsFlyerConfig;
    /**
     * A nested object that is null when its key is missing, so callers of getDomains must check it
     * before reading the hosts.
     */
    private Domains domains;
    private List<String> activityProHosts;

    /**
     * PushContract and AppsFlyerConfig each wrap one string, and the outer field is null when the
     * nested object is absent.
     */
    public static class PushContract {
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class AppsFlyerConfig {
        private String devKey;

        public String getDevKey() {
            return devKey;
        }
    }

    /** The hosts and keys of the services the SDK reaches besides its back end. */
    public static class Domains {
        private String gatewayDomain;
        private String dfgaKey;
        private String dfgaSecret;

        public String getGatewayDomain() {
            return gatewayDomain;
        }

        public String getDfgaKey() {
            return dfgaKey;
        }

        public String getDfgaSecret() {
            return dfgaSecret;
        }
    }

    /**
     * The getters return the stored lists and objects themselves, not copies, so changing a
     * returned list changes the bean.
     */
    public String getLanguageDefault() { return languageDefault; }
    public List<String> getLanguages() { return languages; }
    public String getUrlHelp() { return urlHelp; }
    public String getUrlProtocol() { return urlProtocol; }
    public String getUrlPrivacy() { return urlPrivacy; }
    public String getGoogleTranslateKey() { return googleTranslateKey; }
    public String getTranslationType() { return translationType; }
    public String getTwpUrl() { return twpUrl; }
    public String getOfficialWebPayUrl() { return officialWebPayUrl; }
    public String getWebLoginCallbackUrl() { return webLoginCallbackUrl; }
    public String getProHostImapi() { return proHostImapi; }
    public String getClientPublicKey() { return clientPublicKey; }
    public String getMaxUserRecoverDays() { return maxUserRecoverDays; }
    public String getCustomerServiceUrl() { return customerServiceUrl; }
    public String getCommunityUrl() { return communityUrl; }
    public String getDefaultCountryCode() { return defaultCountryCode; }
    public String getPatchUrl() { return patchUrl; }
    public String getAdidFacebook() { return adidFacebook; }
    public int getKgLog() { return kgLog; }
    public int getPrivacyType() { return privacyType; }
    public int getNetworkTimeout() { return networkTimeout; }
    public int getKgShareCode() { return kgShareCode; }
    public int getKgSh() { return kgSh; }
    public int getTwpKg() { return twpKg; }
    public int getKgUnbind() { return kgUnbind; }
    public int getKgQuickLogin() { return kgQuickLogin; }
    public int getKgExamine() { return kgExamine; }
    public int getGuestBindPromptType() { return guestBindPromptType; }
    public int getGuestBindPromptDays() { return guestBindPromptDays; }
    public int getCustomerServiceType() { return customerServiceType; }
    public int getRoleLoginLogInterval() { return roleLoginLogInterval; }
    public int getKgRoleLoginLog() { return kgRoleLoginLog; }
    public long getTimestamp() { return timestamp; }
    public List<Integer> getLoginTypes() { return loginTypes; }
    public List<Integer> getBindTypes() { return bindTypes; }
    public List<Integer> getReissuePayTypes() { return reissuePayTypes; }
    public PrivacyContentBean getPrivacyContent() { return privacyContent; }
    public List<PrivacyContentBean> getPrivacyContentMulLang() { return privacyContentMulLang; }
    public AIHelpConfigBean getAiHelpConfig() { return aiHelpConfig; }
    public LoginConfig getThirdAccountConfigBean() { return thirdAccountConfigBean; }
    public PushContract getPushContract() { return pushContract; }
    public AppsFlyerConfig getAppsFlyerConfig() { return appsFlyerConfig; }
    public Domains getDomains() { return domains; }
    public List<String> getActivityProHosts() { return activityProHosts; }

    /**
     * Prints only four fields; the URLs, keys and nested objects never appear in this string.
     */
    @Override
    public String toString() {
        return "GetConfigBean{languageDefault=" + languageDefault + ", languages=" + languages
                + ", loginTypes=" + loginTypes + ", timestamp=" + timestamp + "}";
    }
}
