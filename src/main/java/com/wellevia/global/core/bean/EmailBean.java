package com.wellevia.global.core.bean;

/**
 * The answer to a code sent to the user's own email: the address as the back end encodes it.
 */
public class EmailBean {
    private String email;

    public String getEmail() {
        return email;
    }
}
