/*
 * Mutable holder for one share request: integer codes for the platform, the content type and the
 * scene, plus an optional hashtag, web link and image URI. Nothing is checked on set, so the int
 * fields read 0 and the object fields null until a setter runs.
 */
package com.wellevia.global.share.factory;

import android.net.Uri;

/**
 * One share: the platform, the type and its content.
 */
public class ShareObj {
    private int sharePlatform;
    private int shareType;
    private int shareScene;
    private String hashTag;
    private String webLink;
    private Uri imgUri;

    public int getSharePlatform() { return sharePlatform; }
    public void setSharePlatform(int sharePlatform) { this.sharePlatform = sharePlatform; }
    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
    public void setShareScene(int shareScene) { this.shareScene = shareScene; }
    public String getHashTag() { return hashTag; }
    public void setHashTag(String hashTag) { this.hashTag = hashTag; }
    public String getWebLink() { return webLink; }
    public void setWebLink(String webLink) { this.webLink = webLink; }
    public Uri getImgUri() { return imgUri; }
    public void setImgUri(Uri imgUri) { this.imgUri = imgUri; }
}
