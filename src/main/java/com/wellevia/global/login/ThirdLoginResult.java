/*
 * Carries the account data that a third-party sign-in hands back to the caller of LoginManager.
 * create and createFull fill the profile fields and turn any null into an empty string.
 * fromThirdCode sets only an authorization code and leaves every other field null. The Apple
 * platform builds its results with createFull and the CR platform with fromThirdCode, so a
 * consumer reads the profile fields or thirdCode depending on which platform produced the result.
 */
package com.wellevia.global.login;

/**
 * 第三方登录回调参数
 */
public class ThirdLoginResult {

    private String thirdId;
    private String thirdToken;
    private String thirdName;
    private String thirdEmail;
    private String thirdAvatar;
    /**
     * Only fromThirdCode or setThirdCode fills this; results from create and createFull leave it
     * null.
     */
    private String thirdCode;

    private String googleId;
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;

    /**
     * Shorthand for createFull with an empty Apple identity token, so appleIdToken ends up ""
     * rather than null.
     */
    public static ThirdLoginResult create(String thirdId, String thirdToken, String thirdName,
                                          String thirdEmail, String thirdAvatar, String googleId) {
        return createFull(thirdId, thirdToken, thirdName, thirdEmail, thirdAvatar, googleId, "");
    }

    public static ThirdLoginResult createFull(String thirdId, String thirdToken,
                                              String thirdName, String thirdEmail,
                                              String thirdAvatar, String googleId,
                                              String appleIdToken) {
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdId(empty(thirdId));
        result.setThirdToken(empty(thirdToken));
        result.setThirdName(empty(thirdName));
        result.setThirdEmail(empty(thirdEmail));
        result.setThirdAvatar(empty(thirdAvatar));
        result.setGoogleId(empty(googleId));
        result.setAppleIdToken(empty(appleIdToken));
        return result;
    }

    /**
     * Unlike createFull, the code is stored as given, even when null, and every other field,
     * including thirdId, stays null.
     */
    public static ThirdLoginResult fromThirdCode(String thirdCode) {
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdCode(thirdCode);
        return result;
    }

    /**
     * Maps null to "" and returns any other value unchanged, so the profile getters on createFull
     * results never return null.
     */
    private static String empty(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdEmail() {
        return thirdEmail;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    public String getAppleIdToken() {
        return appleIdToken;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public String getLineIdToken() {
        return lineIdToken;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    /**
     * Renders all ten fields, and fields never set print as null; for example, a fromThirdCode
     * result shows thirdId='null'.
     */
    @Override
    public String toString() {
        return "ThirdLoginResult{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", thirdName='" + thirdName + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", googleId='" + googleId + '\'' +
                ", appleIdToken='" + appleIdToken + '\'' +
                ", twitterSecret='" + twitterSecret + '\'' +
                ", lineIdToken='" + lineIdToken + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                '}';
    }
}
