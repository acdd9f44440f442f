package com.wellevia.activity.bean.open;

/**
 * The outcome of one image of an image list upload: code 0 with its url and the storage's info,
 * else the failure.
 */
public class CosUploadImageResult {
    public String uuid;
    public int code;
    public String message;
    public String url;
    public String jsonInfo;

    public CosUploadImageResult(String uuid, int code, String message, String url, String jsonInfo) {
        this.uuid = uuid;
        this.code = code;
        this.message = message;
        this.url = url;
        this.jsonInfo = jsonInfo;
    }
}
