/*
 * Builds the app and device description that is sent as request header info, as a JSON string.
 * getHeaderJson fills a new instance from stored preferences, config values, locale helpers and
 * device utilities, then serializes it with Gson and logs it. The getters and setters are plain
 * accessors with no logic. Gson takes JSON keys from the field names, so renaming a field changes
 * the output that consumers see.
 */
package com.wellevia.global.core.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.LocaleUtils;

import java.util.Calendar;

public class Header {
    private String afId;
    private String androidAdId;
    /**
     * Numeric app id, parsed from the "appId" config string in getHeaderJson.
     */
    private long appId;
    private String appLanguage;
    private String appVersion;
    private String deviceLanguage;
    private String deviceName;
    private String packageName;
    /**
     * Whole-hour standard offset text such as "+8" or "-5", produced by getTimeZoneShort.
     */
    private String deviceTimeZone;
    private String udid;
    private String ndid;
    private int osType;
    private String phoneSystemVersion;
    private String sdkVersion;
    private String channelId;
    /**
     * Held as a string even though Constant.getMediaId returns an int; getHeaderJson converts it
     * with String.valueOf.
     */
    private String mediaId;

    /**
     * No-argument constructor, used by getHeaderJson to create an empty instance before filling
     * it.
     */
    public Header() {
    }

    public String getAfId() {
        return afId;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public String getAndroidAdId() {
        return androidAdId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }



    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getNdid() {
        return ndid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Gets its context from AppContextHolder, so that holder must already be set, as
     * GlobalSdk.init does. Every call rebuilds the header from scratch, so the result reflects the
     * current preference, locale and config values rather than a cached copy.
     */
    public static String getHeaderJson(){
        Context context = AppContextHolder.getContext();
        Header header = new Header();
        // These two ids are whatever was last stored under these preference keys.
        header.setAfId(PrefsStore.getString(context, "preference_param_appsflyer_id"));
        header.setAndroidAdId(PrefsStore.getString(context,"preference_param_advertising_id"));
        // Long.parseLong throws on a missing or non-numeric appId value, so getHeaderJson fails
        // instead of returning a header.
        header.setAppId(Long.parseLong(ConfigReader.getString(context, "appId")));
        // App language comes from the context-based locale and device language from the
        // device-wide one, so the two can differ.
        header.setAppLanguage(LocaleUtils.getLanguageCode(LocaleUtils.getLocale(context)));
        header.setPackageName(context.getPackageName());
        header.setAppVersion(DeviceInfoUtils.getAppVersion(context));
        header.setDeviceLanguage(LocaleUtils.getLanguageCode(LocaleUtils.getDeviceLocale()));
        header.setDeviceName(DeviceInfoUtils.getDeviceName());
        header.setDeviceTimeZone(getTimeZoneShort());
        header.setUdid(DeviceInfoUtils.getUdid(context));
        header.setNdid(DeviceInfoUtils.getNdid(context));
        header.setOsType(DeviceInfoUtils.getOsType());
        header.setPhoneSystemVersion(DeviceInfoUtils.getPhoneSystemVersion());
        // This is the same version literal used in GlobalSdk and in the ConfigCache file names, so
        // a version bump has to change all of them together.
        header.setSdkVersion("2.40.1");
        int mediaId = Constant.getMediaId(context);
        String channelId = Constant.getChannelId(context);

        header.setChannelId(channelId);
        header.setMediaId(String.valueOf(mediaId));

        // Gson with default settings leaves out null fields, so any id that was never stored is
        // missing from the JSON rather than appearing as null.
        String jsonString = new Gson().toJson(header);
        // The logged JSON includes the device and advertising identifiers collected above.
        Logger.info("Request Header Info : " + jsonString);
        return jsonString;
    }

    /**
     * Gets the zone's standard offset in whole hours. It moves the calendar back by ZONE_OFFSET
     * and divides the difference from now by 3,600,000 ms. ZONE_OFFSET leaves out daylight saving,
     * so a UTC-5 zone still gives -5 in summer. Half-hour zones truncate toward zero: +5:30 gives
     * 19,800,000 / 3,600,000 = 5, and -3:30 gives -3.
     */
    private static String getTimeZoneShort() {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        cal.add(Calendar.MILLISECOND, -cal.get(Calendar.ZONE_OFFSET));
        Long timeInMillis = cal.getTimeInMillis();
        Long gmt = (now - timeInMillis)/(1000*60*60);
        Logger.info(String.valueOf(gmt.intValue()));
        // Zero and positive offsets get an explicit plus sign, so UTC gives "+0". Negative values
        // already carry their minus sign from String.valueOf.
        if(gmt.intValue() >= 0){
            return "+" + gmt.intValue();
        }
        return String.valueOf(gmt.intValue());
    }
}
