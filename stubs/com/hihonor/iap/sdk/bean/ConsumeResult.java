package com.hihonor.iap.sdk.bean;

/**
 * Stand-in for the Honor IAP SDK (an outside SDK): the answer of a call that gives no data.
 */
public class ConsumeResult {
}
