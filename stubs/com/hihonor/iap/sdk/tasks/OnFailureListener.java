package com.hihonor.iap.sdk.tasks;

import com.hihonor.iap.framework.data.ApiException;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): a task's failure listener.
 */
public interface OnFailureListener {
    void onFailure(ApiException e);
}
