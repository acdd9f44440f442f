package com.wellevia.global.core.ui.base;

/**
 * Hears the result of a login made by the SDK's own screens.
 */
public interface NativeLoginResultListener {
}
