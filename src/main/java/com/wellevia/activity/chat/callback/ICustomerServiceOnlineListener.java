package com.wellevia.activity.chat.callback;

/**
 * Reports the customer service going online or offline.
 */
public interface ICustomerServiceOnlineListener {
    void onStatus(boolean isOnline);
}
