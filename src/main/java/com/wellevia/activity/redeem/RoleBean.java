package com.wellevia.activity.redeem;

/**
 * One game role of a user on a server, as the activity back end lists it.
 */
public class RoleBean {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
}
