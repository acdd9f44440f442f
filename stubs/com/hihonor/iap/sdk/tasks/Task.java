package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.framework.data.ApiException;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): a call's outcome. The stand-in's calls finish at once, so a listener added later hears
 * the outcome when it is added.
 */
public class Task<T> {
    private final T mResult;
    private final ApiException mException;

    public Task(T result, ApiException exception) {
        mResult = result;
        mException = exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }
}
