package com.wellevia.dfga.sdk;

/**
 * Stand-in for the DFGA analytics SDK's callback: hands back one result.
 */
public interface IDfgaCommonCallback<T> {
    void onSuccess(T result);
}
