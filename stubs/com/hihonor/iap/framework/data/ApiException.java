package com.hihonor.iap.framework.data;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): a failed IAP call with the service's error code.
 */
public class ApiException extends Exception {
    private final int mErrorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
