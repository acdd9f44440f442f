package com.wellevia.activity.cos.callback;

/** Content to upload: its MD5, length and bytes (encrypted when asked). */
public interface ICosGetEncryptContentWithDataCallback {
    void onFail(int code, String message);

    void onSuccess(String contentMD5, long contentLength, byte[] data);
}
