package com.wellevia.activity.bean.open;

/**
 * A file to upload: its local path, business type and the name to store it under.
 */
public class CosUploadBean {
    private String businessType;
    private String customFileName;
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

    public static class Builder {
        private final CosUploadBean mBean = new CosUploadBean();

        public Builder setBusinessType(String businessType) {
            mBean.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            mBean.customFileName = customFileName;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mBean.filePath = filePath;
            return this;
        }

        public CosUploadBean build() {
            return mBean;
        }
    }
}
