package com.wellevia.global.core.ui;

/**
 * The config-error screen; its callback retries.
 */
public class FragmentGetConfigError {

    public interface ReTryCallback {
    }
}
