/*
 * Declares the ad-attribution calls an implementation supplies: starting the ad SDK and events
 * keyed by user, role and server ids, or by name with a value map. Several methods share the uid,
 * roleId, serverId, eventName, eventValue signature and differ only in name.
 */
package com.wellevia.global.core.moudle.record.impl;

import java.util.Map;

/**
 * The SDK's ad-attribution events (AdEventRecorder hands them to AdManager).
 */
public interface GameEventRecorder {
    void initAdSdk();
    void recordLogin(String uid);
    void recordRegistration(String uid, String registrationMethod);
    void recordFirstPay(String uid, String roleId, String serverId);
    void recordEventWithIds(String uid, String roleId, String serverId, String eventName, String eventValue);
    /**
     * Map values here are Object, while recordEventWithUser takes String values.
     */
    void recordEvent(String eventName, Map<String, Object> eventMap);
    void recordOpen();
    void recordNewLogin(String uid);
    void recordEventWithIdsAd(String uid, String roleId, String serverId, String eventName, String eventValue);
    void recordEventWithUser(String eventName, Map<String, String> paramMap);
    void recordLoginBegin();
    void recordEventWithIdsAdCustom(String uid, String roleId, String serverId, String eventName, String eventValue);
    void recordEventWithVersion(String eventName, Map<String, Object> eventMap);
    void recordContentView(String uid, String roleId, String serverId, String contentId, String contentData);
}
