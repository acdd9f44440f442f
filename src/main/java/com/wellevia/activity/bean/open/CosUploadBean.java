/*
 * Holds one upload request's fields as public values, filled in through the nested Builder's
 * chained setters, and any field the builder never sets stays null.
 */
package com.wellevia.activity.bean.open;

/**
 * One file to put into the file storage: from memory (data) or from a file on disk (filePath).
 */
public class CosUploadBean {
    public String uuid;
    public String businessType;
    public String customFileName;
    /** The path prefix under which the storage keeps the file. */
    public String uploadUrl;
    public String filePath;
    public String waterMark;
    public String watermarkRuleExtend;
    public byte[] data;

    public static class Builder {
        /**
         * Every setter writes into this single bean and build() returns that same object, so
         * setting a field after build() changes the bean already handed out, and calling build()
         * twice yields one shared instance rather than two requests.
         */
        private final CosUploadBean mBean = new CosUploadBean();

        public Builder setUuid(String uuid) {
            mBean.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            mBean.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            mBean.customFileName = customFileName;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            mBean.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mBean.filePath = filePath;
            return this;
        }

        public Builder setWaterMark(String waterMark) {
            mBean.waterMark = waterMark;
            return this;
        }

        public Builder setWatermarkRuleExtend(String watermarkRuleExtend) {
            mBean.watermarkRuleExtend = watermarkRuleExtend;
            return this;
        }

        public Builder setData(byte[] data) {
            mBean.data = data;
            return this;
        }

        public CosUploadBean build() {
            return mBean;
        }
    }
}
