/*
 * Holds one signed upload request's fields as public values, filled in through the nested
 * Builder's chained setters; unset reference fields stay null.
 */
package com.wellevia.activity.bean.open;

/**
 * One file to put into the file storage under a signature the game's server gave for its content
 * MD5 and length.
 */
public class CosUploadSignatureBean {
    public String uuid;
    public String businessType;
    public String customFileName;
    /** The path prefix under which the storage keeps the file. */
    public String uploadUrl;
    public String contentMD5;
    /**
     * Stays 0 when setContentLength is never called, since it is a primitive long with no other
     * default.
     */
    public long contentLength;
    public String filePath;
    public byte[] data;

    public static class Builder {
        /**
         * Every setter writes into this single bean and build() returns that same object, so a
         * setter called after build() changes the bean already returned, and building twice gives
         * the same instance.
         */
        private final CosUploadSignatureBean mBean = new CosUploadSignatureBean();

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

        public Builder setContentMD5(String contentMD5) {
            mBean.contentMD5 = contentMD5;
            return this;
        }

        public Builder setContentLength(long contentLength) {
            mBean.contentLength = contentLength;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mBean.filePath = filePath;
            return this;
        }

        public Builder setData(byte[] data) {
            mBean.data = data;
            return this;
        }

        public CosUploadSignatureBean build() {
            return mBean;
        }
    }
}
