/*
 * Relays redeem-code and role-lookup requests from Unity to ActivitySDK and reports each outcome
 * through a common callback as a JSON reply. Each method unwraps the request's "value" string and
 * calls the SDK with the current Unity activity's application context. It answers once, either
 * from the SDK listener or, if setup throws, straight from the catch. Every reply reuses the
 * request's "id", re-read from params with parseIdFromParams, so it can be matched to its request.
 */
package com.wellevia.unity.activity.tool;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.unity.activity.OnActivitySDKCallback;
import com.wellevia.unity.activity.utils.GsonUtil;

import java.util.List;

import org.json.JSONObject;

public class GCodeTool {

    /**
     * params must hold a "value" JSON string with userId, token and serverId. If parsing throws or
     * there is no current activity, the callback gets CODE_FAIL with the exception's message.
     */
    public static void getRolesWithServerId(final String params, final OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        LogUtil.d("getRolesWithServerId params=" + params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String value = paramsJson.optString(BridgeParamsTool.VALUE_KEY);
            JSONObject valueJSON = new JSONObject(value);
            String userId = valueJSON.optString(BridgeParamsTool.USERID_KEY);
            String token = valueJSON.optString(BridgeParamsTool.TOKEN_KEY);
            String serverId = valueJSON.optString(BridgeParamsTool.SERVERID_KEY);
            // The SDK call is made even when onCommonCallback is null. Its outcome is then dropped
            // rather than reported.
            ActivitySDK.getInstance().getRolesWithServerId(UnityPlayer.currentActivity.getApplicationContext(), userId, token, serverId,
                    new ActivitySDK.OnRolesListener() {
                        @Override
                        public void onSuccess(List<RoleBean> rolesBeans) {
                            if (onCommonCallback != null) {
                                // The role list is serialized to a JSON string and sent as the
                                // value. The message is empty rather than null, so the "message"
                                // key is present.
                                String result = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), GsonUtil.getJsonString(rolesBeans), BridgeParamsTool.CODE_SUCCESS, "");
                                LogUtil.d("getRolesWithServerId onSuccess list=" + GsonUtil.getJsonString(rolesBeans));
                                LogUtil.d("getRolesWithServerId onSuccess result=" + result);
                                onCommonCallback.onResult(result);
                            }
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            if (onCommonCallback != null) {
                                // The SDK's own code and message pass through unchanged, so codes
                                // other than CODE_SUCCESS and CODE_FAIL can reach the caller.
                                String result = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), "", code, errorMessage);
                                LogUtil.d("getRolesWithServerId onFail result=" + result);
                                onCommonCallback.onResult(result);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (onCommonCallback != null) {
                // A null params also lands here. parseIdFromParams then returns null, and the
                // reply has no "id" key.
                onCommonCallback.onResult(BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), "", BridgeParamsTool.CODE_FAIL, e.getMessage()));
            }
        }
    }

    /**
     * "value" must hold redeemCode and extra. A parse failure here also ends in CODE_FAIL.
     */
    public static void redeemCodeVerify(final String params, final OnActivitySDKCallback.OnCommonCallback onCommonCallback) {
        LogUtil.d("redeemCodeVerify params=" + params);
        try {
            JSONObject paramsJson = new JSONObject(params);
            String value = paramsJson.optString(BridgeParamsTool.VALUE_KEY);
            JSONObject valueJSON = new JSONObject(value);
            String redeemCode = valueJSON.optString(BridgeParamsTool.REDEEM_CODE_KEY);
            String extra = valueJSON.optString(BridgeParamsTool.EXTRA_KEY);
            ActivitySDK.getInstance().redeemCodeVerify(UnityPlayer.currentActivity.getApplicationContext(), redeemCode, extra, new ActivitySDK.OnRedeemListener() {
                @Override
                public void onSuccess() {
                    if (onCommonCallback != null) {
                        // The value is the string {"success":true}, nested inside the reply as
                        // escaped text.
                        String result = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), BridgeParamsTool.generateRedeemJson(true), BridgeParamsTool.CODE_SUCCESS, "");
                        LogUtil.d("redeemCodeVerify onSuccess result=" + result);
                        onCommonCallback.onResult(result);
                    }
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    if (onCommonCallback != null) {
                        // Failure keeps the SDK's code and message and sets the flag to false.
                        String result = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), BridgeParamsTool.generateRedeemJson(false), code, errorMessage);
                        LogUtil.d(" redeemCodeVerify onFail result=" + result);
                        onCommonCallback.onResult(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (onCommonCallback != null) {
                // Local failures use CODE_FAIL with the exception text and the same false flag as
                // an SDK failure.
                onCommonCallback.onResult(BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), BridgeParamsTool.generateRedeemJson(false), BridgeParamsTool.CODE_FAIL, e.getMessage()));
            }
        }
    }

}
