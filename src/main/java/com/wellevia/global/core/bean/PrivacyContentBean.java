package com.wellevia.global.core.bean;

/**
 * A privacy text of the init config (Gson bean).
 */
public class PrivacyContentBean {
}
