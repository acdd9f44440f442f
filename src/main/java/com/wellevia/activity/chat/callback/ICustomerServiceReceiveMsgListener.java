package com.wellevia.activity.chat.callback;

/**
 * Reports each message the customer service sends.
 */
public interface ICustomerServiceReceiveMsgListener<T> {
    void onReceiveMsg(int type, int unreadCount, T msg);
}
