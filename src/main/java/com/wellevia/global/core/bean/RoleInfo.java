package com.wellevia.global.core.bean;

/**
 * The role the game reported (the tracking issue fills it).
 */
public class RoleInfo {
}
