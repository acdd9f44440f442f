/*
 * Holds the logged-in user as the session keeps it: id, token, profile, login type, phone details
 * and the third accounts bound to the user. Every field but thirdType can be changed through a
 * setter. The nested ThirdUser is read-only, with getters only.
 */
package com.wellevia.global.core.bean;

import java.util.List;

/**
 * The logged-in user the session keeps.
 */
public class UserInfo {
    private String uid;
    private String token;
    private String name;
    private String avatar;
    private String inheritCode;
    /**
     * type and thirdType are separate strings, and setType changes only type.
     */
    private String type;
    /**
     * No setter exists, so only code inside the class or a deserializer can give it a value.
     */
    private String thirdType;
    /**
     * An int, 0 when never set.
     */
    private int passwordExist;
    private String countryCode;
    private String phoneNumber;
    /**
     * May be null until set; setThirdUsers stores the caller's list itself, and getThirdUsers
     * returns that same list.
     */
    private List<ThirdUser> thirdUsers;

    /** A third account bound to the user. */
    public static class ThirdUser {
        /**
         * ThirdUser has its own uid beside thirdId, and both are read as received.
         */
        private String uid;
        private String username;
        private String thirdId;
        private String avatar;
        private String thirdType;
        private String thirdEmail;

        public String getUid() { return uid; }
        public String getUsername() { return username; }
        public String getThirdId() { return thirdId; }
        public String getAvatar() { return avatar; }
        public String getThirdType() { return thirdType; }
        /** The account's email as the back end encodes it (DecodeUtil). */
        public String getThirdEmail() { return thirdEmail; }
    }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getInheritCode() { return inheritCode; }
    public void setInheritCode(String inheritCode) { this.inheritCode = inheritCode; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getThirdType() { return thirdType; }
    public int getPasswordExist() { return passwordExist; }
    public void setPasswordExist(int passwordExist) { this.passwordExist = passwordExist; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public List<ThirdUser> getThirdUsers() { return thirdUsers; }
    public void setThirdUsers(List<ThirdUser> thirdUsers) { this.thirdUsers = thirdUsers; }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", type=" + type + ", thirdType=" + thirdType + "}";
    }
}
