package com.wellevia.activity.bean.open;

/**
 * An image handed to the image editor: its bytes or path, and whether the result goes to the album.
 */
public class AlbumEditorInfo {
    public byte[] imageData;
    public String imagePath;
    public boolean saveAlbum;

    public static class Builder {
        private final AlbumEditorInfo mInfo = new AlbumEditorInfo();

        public Builder setImageData(byte[] data) {
            mInfo.imageData = data;
            return this;
        }

        public Builder setImagePath(String path) {
            mInfo.imagePath = path;
            return this;
        }

        public Builder setSaveAlbum(boolean save) {
            mInfo.saveAlbum = save;
            return this;
        }

        public AlbumEditorInfo build() {
            return mInfo;
        }
    }
}
