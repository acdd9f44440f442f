package com.wellevia.dfga.sdk;

/**
 * Stand-in for the DFGA analytics SDK's access type (which collector region an app reports to).
 */
public enum AccessType {
    OVERSEA
}
