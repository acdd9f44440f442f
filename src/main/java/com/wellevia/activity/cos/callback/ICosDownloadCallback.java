package com.wellevia.activity.cos.callback;

/** The outcome of a download: the file's path in the cache and its bytes. */
public interface ICosDownloadCallback {
    void onFail(String uuid, int code, String message);

    void onSuccess(String uuid, String path, byte[] data);
}
