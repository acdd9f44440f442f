package com.wellevia.global.core.moudle.common;

/**
 * The state of the SDK's modules the session keeps.
 */
public class SdkModule {
}
