/*
 * Wraps the VIP service IM client for the current game user: init stores the context that userId
 * needs, and each call looks the user id up again and hands the client's answer straight to the
 * given callback or listener.
 */
package com.wellevia.activity.chat;

import android.content.Context;

import com.sdk.mxsdk.bean.MXMessage;
import com.wanmei.vipimsdk.WMKefuClient;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.models.GameUserInfoHolder;

/**
 * The customer-service chat, returned by ActivitySDK.chatAPI(): the VIP service IM client for the
 * game user the game last set.
 */
public class ChatAPI {
    private Context mContext;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Null until init has been called; after that the uid comes from the holder's user info for
     * the stored context.
     */
    private String userId() {
        return mContext == null ? null : GameUserInfoHolder.getInstance().getGameUserInfoBean(mContext).getUid();
    }

    public void getServiceUserInfoWithSuccess(final ICustomerServiceInfoBeanCallback callback) {
        WMKefuClient.getServiceInfo(userId(), new WMKefuClient.InfoCallback() {
            @Override
            public void onSuccess(WMKefuServiceInfo info) {
                callback.onSuccess(info);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public void serviceOnlineStatusUpdateHandler(ICustomerServiceOnlineListener listener) {
        // String.valueOf turns a null id into the text "null", whereas
        // getServiceUserInfoWithSuccess passes a null id through unchanged; the message listener
        // below does the same.
        WMKefuClient.setStatusListener(String.valueOf(userId()), listener::onStatus);
    }

    public void receiveServiceSingleMessage(ICustomerServiceReceiveMsgListener<MXMessage> listener) {
        WMKefuClient.setMessageListener(String.valueOf(userId()), listener::onReceiveMsg);
    }
}
