package com.wellevia.activity.bean.open;

/**
 * One file to fetch from the file storage into the SDK's cache (or to filePath when given).
 */
public class CosDownloadBean {
    public String uuid;
    public String businessType;
    public String url;
    public String customFileName;
    /** The folder under the SDK's cache the file goes to. */
    public String pathPrefix;
    public String cutRule;
    public String filePath;
    /** The id CancelDownload names; the uuid when not given. */
    public String uniqueIdentifier;
    public int receiveType;

    public static class Builder {
        private final CosDownloadBean mBean = new CosDownloadBean();

        public Builder setUuid(String uuid) {
            mBean.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            mBean.businessType = businessType;
            return this;
        }

        public Builder setUrl(String url) {
            mBean.url = url;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            mBean.customFileName = customFileName;
            return this;
        }

        public Builder setPathPrefix(String pathPrefix) {
            mBean.pathPrefix = pathPrefix;
            return this;
        }

        public Builder setCutRule(String cutRule) {
            mBean.cutRule = cutRule;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mBean.filePath = filePath;
            return this;
        }

        public Builder setUniqueIdentifier(String uniqueIdentifier) {
            mBean.uniqueIdentifier = uniqueIdentifier;
            return this;
        }

        public Builder setReceiveType(int receiveType) {
            mBean.receiveType = receiveType;
            return this;
        }

        public CosDownloadBean build() {
            return mBean;
        }
    }
}
