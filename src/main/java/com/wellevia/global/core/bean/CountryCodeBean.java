package com.wellevia.global.core.bean;

/**
 * The phone country codes (Gson bean).
 */
public class CountryCodeBean {
}
