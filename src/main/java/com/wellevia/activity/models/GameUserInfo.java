/*
 * Holds account, server and role fields plus extra key-value pairs, each written through its own
 * setter. Only uid, token, server id and role id can be read back through getters here.
 * GameUserInfoHolder serializes the whole object, private fields included, with Gson.
 */
package com.wellevia.activity.models;

import java.util.Map;

/**
 * The game's user and role, sent with the activity requests.
 */
public class GameUserInfo {
    /**
     * Every value is a String, including level, VIP, charge and offline duration. A field stays
     * null when its setter was never called.
     */
    private String appId;
    private String uid;
    private String token;
    private String serviceId;
    private String serviceName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String gender;
    private String occupation;
    private String userCharge;
    private String offlineDuration;
    private String sect;
    private String avatar;
    /**
     * Stores the caller's map reference as it is, so later changes to that map show through in
     * this object and in what gets serialized.
     */
    private Map<String, String> extendMap;

    public void setAppId(String appId) { this.appId = appId; }
    public void setUid(String uid) { this.uid = uid; }
    public void setToken(String token) { this.token = token; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }
    public void setGender(String gender) { this.gender = gender; }
    public void setOccupation(String occupation) { this.occupation = occupation; }
    public void setUserCharge(String userCharge) { this.userCharge = userCharge; }
    public void setOfflineDuration(String offlineDuration) { this.offlineDuration = offlineDuration; }
    public void setSect(String sect) { this.sect = sect; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setExtendMap(Map<String, String> extendMap) { this.extendMap = extendMap; }

    public String getUid() { return uid; }
    public String getToken() { return token; }
    public String getServiceId() { return serviceId; }
    public String getRoleId() { return roleId; }
}
