package com.wellevia.activity.bean.open;

/**
 * The result of AudioAPI.uploadRecordVoiceFile: code 0 with the file's uuid and url and the text
 * recognized in it, or a failure code and message.
 */
public class AudioUploadResult {
    public int code;
    public String message;
    public String uuid;
    public String url;
    public String text;
}
