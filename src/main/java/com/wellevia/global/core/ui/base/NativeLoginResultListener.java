package com.wellevia.global.core.ui.base;

/**
 * Hears the result of a login made by the SDK's own screens (the UI screens issue fills it).
 */
public interface NativeLoginResultListener {
}
