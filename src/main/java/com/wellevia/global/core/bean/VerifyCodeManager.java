package com.wellevia.global.core.bean;

/**
 * When verification codes were sent (the UI screens issue fills it).
 */
public class VerifyCodeManager {
}
