package com.wellevia.unity.activity.bean;

import com.google.gson.annotations.Expose;

/**
 * The game's upload request (JSON, read by the @Expose-only Gson of GsonUtil).
 */
public class UnityCosUploadBean {
    @Expose
    private String businessType;
    @Expose
    private String customFileName;
    @Expose
    private String filePath;

    public String getBusinessType() {
        return businessType;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
