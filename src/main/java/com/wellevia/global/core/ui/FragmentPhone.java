package com.wellevia.global.core.ui;

/**
 * The phone screen (the UI screens issue fills it); its listener hears the result.
 */
public class FragmentPhone {

    public interface PhoneResultListener {
    }
}
