package com.wellevia.global.core.bean;

/**
 * The third account in use (the login issue fills it).
 */
public class ThirdInfo {
}
