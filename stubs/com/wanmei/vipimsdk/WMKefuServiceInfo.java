package com.wanmei.vipimsdk;

/**
 * Stand-in for the VIP customer-service SDK's service info type (the SDK is not served): the
 * service assigned to a player, as WMKefuClient was given it.
 */
public class WMKefuServiceInfo {
    public String serviceId;
    public String nickName;
    public boolean online;

    public WMKefuServiceInfo(String serviceId, String nickName) {
        this.serviceId = serviceId;
        this.nickName = nickName;
    }
}
