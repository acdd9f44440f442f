package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM SDK's message type (the SDK is not served): one message as its sender gave it.
 */
public class MXMessage {
    public String fromId;
    public int type;
    public String content;
    public long time;

    public MXMessage(String fromId, int type, String content) {
        this.fromId = fromId;
        this.type = type;
        this.content = content;
        this.time = System.currentTimeMillis();
    }
}
