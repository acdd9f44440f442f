package com.wellevia.activity.bean.open;

/**
 * An image shared to the social forum: its bytes or its file path.
 */
public class SocialForumShareImgInfo {
    public byte[] fileBytes;
    public String filePath;

    public static class Builder {
        private final SocialForumShareImgInfo mInfo = new SocialForumShareImgInfo();

        public Builder setFileBytes(byte[] bytes) {
            mInfo.fileBytes = bytes;
            return this;
        }

        public Builder setFilePath(String path) {
            mInfo.filePath = path;
            return this;
        }

        public SocialForumShareImgInfo build() {
            return mInfo;
        }
    }
}
