/*
 * Carries one login answer as parsed: user id, token, profile, login type and bound third
 * accounts, plus the exist, clientDeleted and privacy-content values. Most fields have getter and
 * setter pairs, but thirdUsers, exist, clientDeleted and userPrivacyContent have only getters.
 */
package com.wellevia.global.core.bean;

import java.util.List;

/**
 * The back end's login answer (Gson bean).
 */
public class LoginBean {
    private String uid;
    private String token;
    private String username;
    private String avatar;
    private String inheritCode;
    /**
     * An int here, while UserInfo keeps its type as a String, so moving it across needs a
     * conversion.
     */
    private int loginType;
    /**
     * An int read as returned, 0 when absent.
     */
    private int passwordExist;
    private String countryCode;
    private String phoneNumber;
    /**
     * Uses UserInfo.ThirdUser, so the list fits UserInfo.setThirdUsers as it is.
     */
    private List<UserInfo.ThirdUser> thirdUsers;
    private int exist;
    private int clientDeleted;
    private String userPrivacyContent;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getInheritCode() { return inheritCode; }
    public void setInheritCode(String inheritCode) { this.inheritCode = inheritCode; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getPasswordExist() { return passwordExist; }
    public void setPasswordExist(int passwordExist) { this.passwordExist = passwordExist; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public List<UserInfo.ThirdUser> getThirdUsers() { return thirdUsers; }

    public int getExist() { return exist; }

    public int getClientDeleted() { return clientDeleted; }

    public String getUserPrivacyContent() { return userPrivacyContent; }

    @Override
    public String toString() {
        return "LoginBean{uid=" + uid + ", username=" + username + ", loginType=" + loginType
                + ", exist=" + exist + ", clientDeleted=" + clientDeleted + "}";
    }
}
