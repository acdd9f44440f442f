package com.wellevia.global.core.bean;

/**
 * One of the player's roles (Gson bean; the content issue fills it).
 */
public class RoleBean {
}
