package com.wellevia.global.core.bean;

/**
 * The role the game reported.
 */
public class RoleInfo {
}
