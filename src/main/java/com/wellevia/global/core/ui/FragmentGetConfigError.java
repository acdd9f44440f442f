package com.wellevia.global.core.ui;

/**
 * The config-error screen (the UI screens issue fills it); its callback retries.
 */
public class FragmentGetConfigError {

    public interface ReTryCallback {
    }
}
