package com.wellevia.global.core.bean;

/**
 * When the last verification codes were sent (System.nanoTime), so a code screen opened again
 * resumes the resend countdown. The SMS time belongs to the phone number it was sent to.
 */
public class VerifyCodeManager {
    private long smsSendTimeStamp;
    private long emailSendTimeStamp;
    private String lastPhoneNumber;

    public void setSmsSendTimeStamp(long nanos, String phoneNumber) {
        smsSendTimeStamp = nanos;
        lastPhoneNumber = phoneNumber;
    }

    public void setEmailSendTimeStamp(long nanos) {
        emailSendTimeStamp = nanos;
    }

    public long getSmsSendTimeStamp() {
        return smsSendTimeStamp;
    }

    public long getEmailSendTimeStamp() {
        return emailSendTimeStamp;
    }

    public String getLastPhoneNumber() {
        return lastPhoneNumber;
    }
}
