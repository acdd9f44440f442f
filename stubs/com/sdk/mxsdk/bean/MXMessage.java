package com.sdk.mxsdk.bean;

/**
 * Stand-in for the IM SDK's message type (the SDK is not served); the chat issue fills it.
 */
public class MXMessage {
}
