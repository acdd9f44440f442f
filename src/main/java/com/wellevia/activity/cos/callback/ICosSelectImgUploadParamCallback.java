package com.wellevia.activity.cos.callback;

/** The outcome of picking and uploading images: their urls and infos in the picked order. */
public interface ICosSelectImgUploadParamCallback {
    void onFail(int code, String message);

    void onSuccess(String[] urls, String[] jsonInfo);
}
