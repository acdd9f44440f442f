/*
 * Reads fields out of the JSON strings that arrive over the bridge and builds the JSON strings
 * sent back. Incoming requests carry an "id" and a "value", and for several calls the "value" is
 * itself a JSON object encoded as a string, so it is parsed a second time. Replies from
 * generateResult repeat that id next to a value, code and message, so each reply carries the same
 * id as its request. CosTool and GCodeTool read and write the public key constants declared here,
 * so renaming one changes the wire format for all three.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.wellevia.activity.models.GameUserInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BridgeParamsTool {

    /**
     * Result codes written under "code". GCodeTool passes SDK failure codes through unchanged, so
     * values other than these two can also appear.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;

    public static final String ID_KEY = "id";
    public static final String VALUE_KEY = "value";
    public static final String USERID_KEY = "userId";
    public static final String TOKEN_KEY = "token";
    public static final String SERVERID_KEY = "serverId";

    public static final String REDEEM_CODE_KEY = "redeemCode";

    public static final String BUSINESS_TYPE_KEY = "businessType";
    public static final String UUID_KEY = "uuid";
    public static final String EXTRA_KEY = "extra";
    public static final String URL_KEY = "url";
    public static final String CUSTOM_FILE_NAME_KEY = "customFileName";
    public static final String PATH_PREFIX_KEY = "pathPrefix";
    public static final String RECEIVE_TYPE_KEY = "receiveType";
    public static final String CUT_RULE_KEY = "cutRule";
    public static final String DOWNLOAD_FILE_PATH = "downloadFilePath";
    public static final String UNIQUE_IDENTIFIER = "uniqueIdentifier";

    public static final String NEED_ENCRYPT_KEY = "needEncrypt";

    public static final String SECURITY_TOKEN_KEY = "securityToken";
    public static final String FILE_PATH_KEY = "filePath";
    public static final String SIGNATURE_KEY = "signature";
    public static final String CONTENT_MD5_KEY = "contentMd5";
    public static final String CONTENT_LENGTH_KEY = "contentLength";
    public static final String WATERMARK_URL_KEY = "watermarkUrl";
    public static final String WATERMARK_RULE_EXTEND_KEY = "watermarkRuleExtend";
    public static final String TYPE_LIST_KEY = "typeList";
    public static final String ACTIVITY_ID_KEY = "activityId";
    public static final String EXTEND_DIC_KEY = "extendDic";

    /**
     * These private keys are only used in output built here, except MSG_KEY, which
     * parseMessageFromParams also reads.
     */
    private static final String CODE_KEY = "code";
    private static final String SUCCESS_KEY = "success";
    private static final String MSG_KEY = "message";

    /**
     * Empty input yields a blank GameUserInfo. A listed key that is missing is read as "", and the
     * fields after it are still read.
     */
    public static GameUserInfo generateGameUserInfo(String gameRoleInfo) {
        // Created before any parsing so that every exit, the catch included, returns a non-null
        // object.
        GameUserInfo userInfo = new GameUserInfo();
        if (TextUtils.isEmpty(gameRoleInfo)) {
            return userInfo;
        }
        try {
            JSONObject gameRoleJSON = new JSONObject(gameRoleInfo);
            userInfo.setAppId(gameRoleJSON.optString("appId"));
            userInfo.setUid(gameRoleJSON.optString("uid"));
            userInfo.setToken(gameRoleJSON.optString("token"));
            userInfo.setServiceId(gameRoleJSON.optString("serviceId"));
            userInfo.setServiceName(gameRoleJSON.optString("serviceName"));
            userInfo.setRoleId(gameRoleJSON.optString("roleId"));
            userInfo.setRoleName(gameRoleJSON.optString("roleName"));
            userInfo.setRoleLevel(gameRoleJSON.optString("roleLevel"));
            userInfo.setRoleVip(gameRoleJSON.optString("roleVip"));
            userInfo.setGender(gameRoleJSON.optString("gender"));
            userInfo.setOccupation(gameRoleJSON.optString("occupation"));
            userInfo.setUserCharge(gameRoleJSON.optString("userCharge"));
            userInfo.setOfflineDuration(gameRoleJSON.optString("offlineDuration"));
            userInfo.setSect(gameRoleJSON.optString("sect"));
            userInfo.setAvatar(gameRoleJSON.optString("avatar"));
            // optString also turns a nested JSON object into its JSON text. So extendMap may
            // arrive either as an object or as a string holding JSON, and both reach the parse
            // below.
            String extendMapStr = gameRoleJSON.optString("extendMap");
            if (!TextUtils.isEmpty(extendMapStr)) {
                JSONObject extendMapJSON = new JSONObject(extendMapStr);
                // An empty object leaves extendMap unset instead of setting an empty map.
                if (extendMapJSON.length() > 0) {
                    HashMap<String, String> extendMap = new HashMap<>();
                    Iterator<String> iterator = extendMapJSON.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // getString converts numbers and booleans to their text, so every entry
                        // becomes a string. For example, {"lv":3} gives "lv" -> "3".
                        extendMap.put(key, extendMapJSON.getString(key));
                    }
                    userInfo.setExtendMap(extendMap);
                }
            }
        } catch (Exception e) {
            // On a parse error, fields set before the failure stay filled and the rest keep their
            // defaults. The caller gets no signal beyond this log line.
            LogUtil.e("wp_log_console_wellevia", "GameUserInfo: " + e.getMessage());
        }
        return userInfo;
    }

    /**
     * Reads url from the string-encoded JSON under "value". For example,
     * {"id":"1","value":"{\"url\":\"a\"}"} gives "a". Empty input, an empty value, a missing key
     * or malformed JSON all give "".
     */
    public static String parseUrlFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            String value = paramsJSON.optString(VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            JSONObject valueJSON = new JSONObject(value);
            return valueJSON.optString(URL_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for empty input but "" for malformed JSON or a missing "value". Callers must
     * treat both as no value.
     */
    public static String parseValueFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(VALUE_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Same null versus "" split as parseValueFromParams. GCodeTool calls this to copy the request
     * id into each reply.
     */
    public static String parseIdFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(ID_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Success reply with no message. For example, generateResult("7","abc") gives
     * {"id":"7","value":"abc","code":0}, with no "message" key because msg is null.
     */
    public static String generateResult(String id, String value) {
        return generateResult(id, value, CODE_SUCCESS, null);
    }

    /**
     * org.json removes a key whose value is null, so a null id or msg leaves that key out
     * entirely. value is stored as a string, so JSON passed in (such as generateRedeemJson output)
     * ends up as escaped text inside the reply, not as a nested object.
     */
    public static String generateResult(String id, String value, int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put(ID_KEY, id);
            result.put(VALUE_KEY, value);
            result.put(CODE_KEY, code);
            result.put(MSG_KEY, msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Gives {"success":true} or {"success":false}. GCodeTool uses it as the value of a redeem
     * reply.
     */
    public static String generateRedeemJson(boolean success) {
        JSONObject result = new JSONObject();
        try {
            result.put(SUCCESS_KEY, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Like parseUrlFromParams but for filePath. Here empty input or an empty value gives null,
     * while malformed JSON gives "".
     */
    public static String parseFilePathFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            String value = paramsJSON.optString(VALUE_KEY);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            JSONObject valueJSON = new JSONObject(value);
            return valueJSON.optString(FILE_PATH_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "message" from the top level of params, not from inside "value".
     */
    public static String parseMessageFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(MSG_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
