package com.wellevia.activity.cos.callback;

/** Content to upload: its MD5, length and file (an encrypted copy when asked). */
public interface ICosGetEncryptContentWithFilePathCallback {
    void onFail(int code, String message);

    void onSuccess(String contentMD5, long contentLength, String filePath);
}
