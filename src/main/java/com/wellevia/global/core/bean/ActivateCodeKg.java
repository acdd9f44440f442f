package com.wellevia.global.core.bean;

/**
 * The back end's answer to an activation check: kg 1 when a code is still needed (openType 2: only
 * alertMessage is shown), any other kg when the user passes.
 */
public class ActivateCodeKg {
    private int kg;
    private int openType;
    private String alertMessage;

    public int getKg() {
        return kg;
    }

    public int getOpenType() {
        return openType;
    }

    public String getAlertMessage() {
        return alertMessage;
    }
}
