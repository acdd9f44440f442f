package com.wellevia.global.core.bean;

/**
 * The phone country codes (Gson bean; the UI screens issue fills it).
 */
public class CountryCodeBean {
}
