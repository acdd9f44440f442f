package com.wellevia.global.base.net.bean;

/**
 * The back end's answer: a code (0 is success), a message with the way to show it (TOAST or
 * ALERT), and the result.
 */
public class StandardBaseResult<T> {
    private int code;
    private String message;
    private String messageType;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public T getResult() {
        return result;
    }
}
