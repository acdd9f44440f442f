package com.wanmei.vipimsdk;

/**
 * Stand-in for the customer-service SDK's service info type (the SDK is not served); the chat
 * issue fills it.
 */
public class WMKefuServiceInfo {
}
