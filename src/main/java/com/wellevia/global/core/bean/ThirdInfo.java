package com.wellevia.global.core.bean;

/**
 * The third account in use.
 */
public class ThirdInfo {
}
