/*
 * A mutable record of one account saved on the device. Every field has a getter and all but
 * thirdType have a setter, so thirdType can only be given a value by code that writes the field
 * directly.
 */
package com.wellevia.global.core.bean;

/**
 * An account saved on this device.
 */
public class DeviceToken {
    private String uid;
    private String token;
    private String username;
    private String avatar;
    private String type;
    private String thirdType;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getThirdType() { return thirdType; }
}
