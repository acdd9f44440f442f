package com.wanmei.vipimsdk;

import com.sdk.mxsdk.bean.MXMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VIP customer-service IM SDK and its service (neither is served): in memory, per
 * player id. The service's side (assign, setOnline, send) plays the customer-service staff; the
 * client's side answers from what that side was given. Callbacks run on the caller's thread.
 */
public class WMKefuClient {
    public interface InfoCallback { void onSuccess(WMKefuServiceInfo info); void onFail(int code, String msg); }
    public interface StatusListener { void onStatus(boolean online); }
    public interface MessageListener { void onMessage(int type, int unreadCount, MXMessage msg); }

    private static final Map<String, WMKefuServiceInfo> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> UNREAD = new ConcurrentHashMap<>();
    private static final Map<String, StatusListener> STATUS = new ConcurrentHashMap<>();
    private static final Map<String, MessageListener> MESSAGES = new ConcurrentHashMap<>();

    // ---- the service's side ----

    public static void assign(String userId, WMKefuServiceInfo info) {
        SERVICES.put(userId, info);
    }

    /** The player's service goes on- or offline; the player's status listener hears it. */
    public static void setOnline(String userId, boolean online) {
        WMKefuServiceInfo info = SERVICES.get(userId);
        if (info != null) {
            info.online = online;
            StatusListener listener = STATUS.get(userId);
            if (listener != null) {
                listener.onStatus(online);
            }
        }
    }

    /** A message from the player's service; each one adds to the player's unread count. */
    public static void send(String userId, MXMessage msg) {
        int unread = UNREAD.merge(userId, 1, Integer::sum);
        MessageListener listener = MESSAGES.get(userId);
        if (listener != null) {
            listener.onMessage(msg.type, unread, msg);
        }
    }

    // ---- the client's side ----

    public static void getServiceInfo(String userId, InfoCallback callback) {
        WMKefuServiceInfo info = userId == null ? null : SERVICES.get(userId);
        if (info == null) {
            callback.onFail(404, "no VIP service for user " + userId);
        } else {
            callback.onSuccess(info);
        }
    }

    public static void setStatusListener(String userId, StatusListener listener) {
        STATUS.put(userId, listener);
    }

    public static void setMessageListener(String userId, MessageListener listener) {
        MESSAGES.put(userId, listener);
    }
}
