package com.wellevia.global.core.bean;

/**
 * One of the player's roles (Gson bean).
 */
public class RoleBean {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
}
