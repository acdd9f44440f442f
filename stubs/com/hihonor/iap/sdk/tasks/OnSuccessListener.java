package com.hihonor.iap.sdk.tasks;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): a task's success listener.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
