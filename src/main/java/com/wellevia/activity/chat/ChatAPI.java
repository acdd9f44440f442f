package com.wellevia.activity.chat;

import com.sdk.mxsdk.bean.MXMessage;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;

/**
 * The customer-service chat, returned by ActivitySDK.chatAPI().
 */
public class ChatAPI {

    public void getServiceUserInfoWithSuccess(ICustomerServiceInfoBeanCallback callback) {
        // joined by the chat issue
    }

    public void serviceOnlineStatusUpdateHandler(ICustomerServiceOnlineListener listener) {
        // joined by the chat issue
    }

    public void receiveServiceSingleMessage(ICustomerServiceReceiveMsgListener<MXMessage> listener) {
        // joined by the chat issue
    }
}
