package com.wellevia.global.core.bean;

/**
 * The user's privacy state (Gson bean; the UI screens issue fills it).
 */
public class PrivacyStateBean {
}
