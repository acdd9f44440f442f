/*
 * Holds process-wide SDK state in one lazily created singleton: the signed-in user, server-driven
 * config values and feature flags, and the callbacks and listeners through which login, pay, bind,
 * logout and dialog flows return results. Most members are plain fields behind getters and
 * setters, so until releaseInstance every caller of getInstance reads and writes the same objects.
 * setUserFromLogin and toLoginBean convert between the LoginBean and UserInfo forms of a user.
 * releaseInstance drops the whole session, while clearUserInfo drops only the user. Field access
 * is not synchronized; only the singleton creation is locked.
 */
package com.wellevia.global.core.store;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.DialogManager;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.moudle.common.SdkModule;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * 存储SDK全局状态
 */
public class SdkSession {
    private String helpUrl;
    private String protocolUrl;

    /**
     * Null until setUserFromLogin runs, and null again after clearUserInfo; setInheritCode checks
     * for this case.
     */
    private UserInfo userInfo;

    private List<PrivacyContentBean> privacyContents;

    private PrivacyContentBean privacyContent;

    /**
     * Callback fields hold the objects passed in until they are replaced or the session is
     * released.
     */
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;

    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;

    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;

    private AIHelpConfigBean aiHelpConfig;

    private String pushContractContent;

    private int lastLoginType;

    private ThirdInfo thirdInfo;

    private PrivacyStateBean privacyState;

    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;

    private IGlobalSdkAPICallback.IPayCallback payCallback;

    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;

    private ActivityMigrationCodeLogin.MCodeLoginListener mCodeLoginListener;

    private boolean debugMode = false;

    private String defaultLanguage;

    private String privacyUrl;

    private String googleTranslateKey;

    private int customerServiceType;

    private RoleInfo roleInfo;

    private int timeoutSeconds = 5;

    private String translationType;

    /**
     * Lists are stored as passed, not copied, and the getters return that same list object, so a
     * caller's change to it is seen by every reader.
     */
    private List<Integer> reissuePayTypes;
    private List<Integer> supportedTypes;

    private List<Integer> bindTypes;

    /**
     * Kept as a string; this class stores it without parsing.
     */
    private String maxUserRecoverDays;

    private String loginSource;

    /**
     * Null until getGameInfo creates it; there is no setter, so the object is filled in through
     * the reference that getter returns.
     */
    private GameInfo gameInfo;

    private List<String> languages;

    private NativeLoginResultListener nativeLoginListener;

    private FragmentPhone.PhoneResultListener phoneResultListener;

    private String clientPublicKey;

    private String customerServiceUrl;

    private String defaultCountryCode;

    private String deviceBrand;

    private String patchUrl;

    private boolean webPayEnabled;

    private String webPayUrl;

    private String officialWebPayUrl;

    private SdkModule moduleState;

    private FragmentGdprConsent.GdprCallback gdprCallback;

    private FragmentGetConfigError.ReTryCallback retryCallback;

    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;

    private DialogManager dialogManager;

    private String sdkVersion;

    private VerifyCodeManager verifyCodeManager;

    private boolean shareCodeEnabled;

    private boolean unbindEnabled;

    private boolean quickLoginEnabled;

    private int guestBindPromptSeconds = 259200; // 访客提示窗的间隔时间，默认72h，单位为秒

    private boolean privacyAccepted = false;

    private boolean guestEnabled = false;

    private boolean realNameVerified = false;

    /**
     * configLoaded and initFinished are plain flags written only through their setters; nothing in
     * this class checks them.
     */
    private boolean configLoaded = false;

    private boolean initFinished = false;

    private int privacyType = 0;

    private boolean autoLogin = false;

    private boolean quickLogin = false;

    /**
     * Starts as an empty string rather than null, as gameLoginId does, so the getters return ""
     * before anything is set.
     */
    private String lastLoginId = "";

    private String gameLoginId = "";

    private boolean shEnabled = false;

    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed; the
     * double-checked lock in getInstance relies on this.
     */
    private static volatile SdkSession instance;

    /**
     * The outer null check skips the lock once the session exists; the inner check, inside the
     * lock, stops two threads that both saw null from each creating a session.
     */
    public static SdkSession getInstance(){
        if(instance == null){
            synchronized (SdkSession.class){
                if(instance == null){
                    instance = new SdkSession();
                }
            }
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a session.
     */
    private SdkSession(){

    }

    /**
     * Builds a fresh UserInfo rather than updating the old one, so readers still holding the
     * previous object keep its old values. The login type is stored as its decimal string, so 7
     * becomes "7".
     */
    public void setUserFromLogin(LoginBean loginBean) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(loginBean.getUid());
        userInfo.setToken(loginBean.getToken());
        userInfo.setName(loginBean.getUsername());
        userInfo.setAvatar(loginBean.getAvatar());
        userInfo.setType(String.valueOf(loginBean.getLoginType()));
        userInfo.setInheritCode(loginBean.getInheritCode());
        // Third-party users go through ConvertUtil.convertThirdUsers, and toLoginBean does not
        // convert them back, so they do not survive a round trip.
        userInfo.setThirdUsers(ConvertUtil.convertThirdUsers(loginBean.getThirdUsers()));

        // Only type 7 copies the password flag, country code and phone number; for other types
        // these keep UserInfo's defaults.
        if (loginBean.getLoginType() == 7) {
            userInfo.setPasswordExist(loginBean.getPasswordExist());
            userInfo.setCountryCode(loginBean.getCountryCode());
            userInfo.setPhoneNumber(loginBean.getPhoneNumber());
        }

        this.userInfo = userInfo;
    }

    /**
     * Works on the UserInfo passed in, not the stored one, and reverses setUserFromLogin: the type
     * string is parsed back to an int, so a null or non-numeric type throws NumberFormatException.
     */
    public LoginBean toLoginBean(UserInfo userInfo) {
        LoginBean loginBean = new LoginBean();
        loginBean.setUid(userInfo.getUid());
        loginBean.setToken(userInfo.getToken());
        loginBean.setUsername(userInfo.getName());
        loginBean.setAvatar(userInfo.getAvatar());
        loginBean.setLoginType(Integer.parseInt(userInfo.getType()));
        loginBean.setInheritCode(userInfo.getInheritCode());

        // Matches the type 7 check in setUserFromLogin, so the phone fields come back only for
        // that type.
        if (Integer.parseInt(userInfo.getType()) == 7) {
            loginBean.setPasswordExist(userInfo.getPasswordExist());
            loginBean.setCountryCode(userInfo.getCountryCode());
            loginBean.setPhoneNumber(userInfo.getPhoneNumber());
        }

        return loginBean;
    }

    /**
     * Only clears the static reference. The next getInstance builds a new session with all
     * defaults, while code still holding the old object keeps using it.
     */
    public void releaseInstance() {
        instance = null;
        Logger.log("---CrsObLog---releaseMemoryCache call");
    }

    /**
     * Leaves every other field, callbacks and config included, as it is.
     */
    public void clearUserInfo() {
        this.userInfo = null;
        Logger.log("---CrsObLog---cleanForLogout call");
    }

    public boolean isShareCodeEnabled() {
        return shareCodeEnabled;
    }

    public void setShareCodeEnabled(boolean shareCodeEnabled) {
        this.shareCodeEnabled = shareCodeEnabled;
    }

    public boolean isUnbindEnabled() {
        return unbindEnabled;
    }

    public void setUnbindEnabled(boolean unbindEnabled) {
        this.unbindEnabled = unbindEnabled;
    }

    public boolean isQuickLoginEnabled() {
        return quickLoginEnabled;
    }

    public void setQuickLoginEnabled(boolean quickLoginEnabled) {
        this.quickLoginEnabled = quickLoginEnabled;
    }

    public boolean isShEnabled() {
        return shEnabled;
    }

    public void setShEnabled(boolean shEnabled) {
        this.shEnabled = shEnabled;
    }

    public int getGuestBindPromptSeconds() {
        return guestBindPromptSeconds;
    }

    /**
     * Takes days but stores seconds: 3 days gives 3 * 24 * 60 * 60 = 259200. Zero or a negative is
     * only logged, and the previous value stays.
     */
    public void setGuestBindPromptDays(int days) {
        if (days > 0) {
            this.guestBindPromptSeconds = days * 24 * 60 * 60;
        } else {
            Logger.log("---CrsObLog---guestBindPromptDays error=" + days);
        }
    }

    public void setPrivacyAccepted(boolean accepted) {
        this.privacyAccepted = accepted;
    }

    /**
     * Does nothing when no user is set, so the code is not kept anywhere until setUserFromLogin
     * has run.
     */
    public void setInheritCode(String inheritCode) {
        if (userInfo != null) {
            userInfo.setInheritCode(inheritCode);
        }
    }

    public boolean isGuestEnabled() {
        return guestEnabled;
    }

    public void setGuestEnabled(boolean guestEnabled) {
        this.guestEnabled = guestEnabled;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public void setConfigLoaded(boolean configLoaded) {
        this.configLoaded = configLoaded;
    }

    /**
     * Returns the stored object itself, so changes made through it are seen by every reader of the
     * session.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return bindCloseCallback;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose bindCloseCallback) {
        this.bindCloseCallback = bindCloseCallback;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public String getPushContractContent() {
        return pushContractContent;
    }

    public void setPushContractContent(String pushContractContent) {
        this.pushContractContent = pushContractContent;
    }

    public int getLastLoginType() {
        return lastLoginType;
    }

    public void setLastLoginType(int lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    public void setPrivacyState(PrivacyStateBean privacyState) {
        this.privacyState = privacyState;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(PrivacyContentBean privacyContent) {
        this.privacyContent = privacyContent;
    }

    public List<PrivacyContentBean> getPrivacyContents() {
        return privacyContents;
    }

    public void setPrivacyContents(
            List<PrivacyContentBean> privacyContents) {
        this.privacyContents = privacyContents;
    }

    public IGlobalSdkAPICallback.IGetActivityDetailCallback getActivityDetailCallback() {
        return activityDetailCallback;
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback) {
        this.activityDetailCallback = activityDetailCallback;
    }

    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return qrScanCallback;
    }

    public void setQrScanCallback(
            IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback) {
        this.qrScanCallback = qrScanCallback;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMCodeLoginListener() {
        return mCodeLoginListener;
    }

    public void setMCodeLoginListener(ActivityMigrationCodeLogin.MCodeLoginListener mCodeLoginListener) {
        this.mCodeLoginListener = mCodeLoginListener;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public void setGoogleTranslateKey(String googleTranslateKey) {
        this.googleTranslateKey = googleTranslateKey;
    }

    public int getCustomerServiceType() {
        return customerServiceType;
    }

    public void setCustomerServiceType(int customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Stored in seconds; getTimeoutMillis converts it.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Multiplies by 1000, so the default of 5 reads as 5000, and setTimeoutSeconds(10) makes this
     * return 10000.
     */
    public int getTimeoutMillis() {
        return timeoutSeconds * 1000;
    }

    public String getTranslationType() {
        return translationType;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public List<Integer> getReissuePayTypes() {
        return reissuePayTypes;
    }

    public void setReissuePayTypes(List<Integer> reissuePayTypes) {
        this.reissuePayTypes = reissuePayTypes;
    }

    public List<Integer> getSupportedTypes() {
        return supportedTypes;
    }

    public void setSupportedTypes(List<Integer> supportedTypes) {
        this.supportedTypes = supportedTypes;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    public void setMaxUserRecoverDays(String maxUserRecoverDays) {
        this.maxUserRecoverDays = maxUserRecoverDays;
    }

    public String getLastLoginId() {
        return lastLoginId;
    }

    public void setLastLoginId(String lastLoginId) {
        this.lastLoginId = lastLoginId;
    }

    /**
     * Created on the first call, so this never returns null, and later calls return that same
     * object.
     */
    public GameInfo getGameInfo() {
        if(gameInfo == null){
            gameInfo = new GameInfo();
        }
        return gameInfo;
    }

    public List<String> getLanguages(){
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public NativeLoginResultListener getNativeLoginListener() {
        return nativeLoginListener;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setNativeLoginListener(
            NativeLoginResultListener nativeLoginListener) {
        this.nativeLoginListener = nativeLoginListener;
    }

    public FragmentPhone.PhoneResultListener getPhoneResultListener() {
        return phoneResultListener;
    }

    public boolean isQuickLogin() {
        return quickLogin;
    }

    public void setQuickLogin(boolean quickLogin) {
        this.quickLogin = quickLogin;
    }

    public void setPhoneResultListener(FragmentPhone.PhoneResultListener phoneResultListener) {
        this.phoneResultListener = phoneResultListener;
    }

    /**
     * Has the same effect as setPhoneResultListener(null); a later phone result then has no
     * receiver here.
     */
    public void clearPhoneResultListener() {
        this.phoneResultListener = null;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public void setClientPublicKey(String clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public boolean isWebPayEnabled() {
        return webPayEnabled;
    }

    public void setWebPayEnabled(boolean webPayEnabled) {
        this.webPayEnabled = webPayEnabled;
    }

    public String getWebPayUrl() {
        return webPayUrl;
    }

    public void setWebPayUrl(String webPayUrl) {
        this.webPayUrl = webPayUrl;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public void setOfficialWebPayUrl(String officialWebPayUrl) {
        this.officialWebPayUrl = officialWebPayUrl;
    }

    public SdkModule getModuleState() {
        return moduleState;
    }

    public void setModuleState(SdkModule moduleState) {
        this.moduleState = moduleState;
    }

    public FragmentGdprConsent.GdprCallback getGdprCallback() {
        return gdprCallback;
    }

    public void setGdprCallback(FragmentGdprConsent.GdprCallback gdprCallback) {
        this.gdprCallback = gdprCallback;
    }

    public FragmentGetConfigError.ReTryCallback getRetryCallback() {
        return retryCallback;
    }

    public void setRetryCallback(
            FragmentGetConfigError.ReTryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return legalTermsCallback;
    }

    public void setLegalTermsCallback(
            FragmentLegalTerms.LegalTermsCallback legalTermsCallback) {
        this.legalTermsCallback = legalTermsCallback;
    }

    /**
     * Created lazily in the same way as getGameInfo, so the dialog manager lasts as long as this
     * session.
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Created lazily like the dialog manager; releaseInstance discards it together with the
     * session.
     */
    public VerifyCodeManager getVerifyCodeManager() {
        if (verifyCodeManager == null) {
            verifyCodeManager = new VerifyCodeManager();
        }
        return verifyCodeManager;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public void setBindTypes(List<Integer> bindTypes) {
        this.bindTypes = bindTypes;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public void setGameLoginId(String gameLoginId) {
        this.gameLoginId = gameLoginId;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    /**
     * False until setPrivacyAccepted(true) is called, and false again in the new session that
     * follows releaseInstance.
     */
    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }
}
