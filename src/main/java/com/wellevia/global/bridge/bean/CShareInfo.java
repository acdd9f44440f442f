package com.wellevia.global.bridge.bean;

/**
 * What the game shares (parsed from its JSON).
 */
public class CShareInfo {
    private String title;
    private String webLink;
    private String imagePath;

    public String getTitle() {
        return title;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getImagePath() {
        return imagePath;
    }
}
