/*
 * Turns flat JSON parameter strings into builder-made beans for download, upload and signed
 * upload. It reads the keys defined in BridgeParamsTool directly from the top level, with no
 * "value" wrapper. Each bean method returns null when the JSON cannot be parsed, so callers must
 * check for it. The overloads that take a byte array switch from a file path to in-memory data
 * when length is positive, and fall back to the path-based versions otherwise. The single-field
 * readers at the end follow BridgeParamsTool's split of null for empty input and "" for malformed
 * JSON.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;

import org.json.JSONObject;

public class CosTool {
    public static CosDownloadBean generateCosDownloadBean(String cosParams) {
        try {
            // Missing string keys become "", and a missing or non-numeric receiveType becomes 0,
            // because the opt getters return defaults instead of throwing.
            JSONObject object = new JSONObject(cosParams);
            // optString returns "null" both for a JSON null and for the literal text "null", and
            // either one is mapped to Java null for filePath and uniqueIdentifier. A missing key
            // still gives "", not null.
            return new CosDownloadBean.Builder()
                    .setUuid(object.optString(BridgeParamsTool.UUID_KEY))
                    .setBusinessType(object.optString(BridgeParamsTool.BUSINESS_TYPE_KEY))
                    .setUrl(object.optString(BridgeParamsTool.URL_KEY))
                    .setCustomFileName(object.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY))
                    .setPathPrefix(object.optString(BridgeParamsTool.PATH_PREFIX_KEY))
                    .setReceiveType(object.optInt(BridgeParamsTool.RECEIVE_TYPE_KEY))
                    .setCutRule(object.optString(BridgeParamsTool.CUT_RULE_KEY))
                    .setFilePath("null".equals(object.optString(BridgeParamsTool.DOWNLOAD_FILE_PATH)) ? null : object.optString(BridgeParamsTool.DOWNLOAD_FILE_PATH))
                    .setUniqueIdentifier("null".equals(object.optString(BridgeParamsTool.UNIQUE_IDENTIFIER)) ? null : object.optString(BridgeParamsTool.UNIQUE_IDENTIFIER)).build();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Null or malformed cosParams ends here with a null bean.
            return null;
        }
    }

    public static CosUploadBean generateCosUploadBean(String cosParams) {
        try {
            JSONObject object = new JSONObject(cosParams);
            // pathPrefix feeds the upload URL here, whereas the download bean keeps it as a path
            // prefix.
            return new CosUploadBean.Builder()
                    .setUuid(object.optString(BridgeParamsTool.UUID_KEY))
                    .setBusinessType(object.optString(BridgeParamsTool.BUSINESS_TYPE_KEY))
                    .setCustomFileName(object.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY))
                    .setUploadUrl(object.optString(BridgeParamsTool.PATH_PREFIX_KEY))
                    .setFilePath(object.optString(BridgeParamsTool.FILE_PATH_KEY))
                    .setWaterMark(object.optString(BridgeParamsTool.WATERMARK_URL_KEY))
                    .setWatermarkRuleExtend(object.optString(BridgeParamsTool.WATERMARK_RULE_EXTEND_KEY)).build();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static CosUploadBean generateCosUploadBean(String cosParams, byte[] byteData, int length) {
        // A zero or negative length means there is no in-memory data. The call is delegated to the
        // path-based overload, which reads filePath from the JSON.
        if (length <= 0) {
            LogUtil.d("wp_log_console_wellevia", "generateCosUploadBean length=" + length);
            return generateCosUploadBean(cosParams);
        }
        try {
            JSONObject object = new JSONObject(cosParams);
            // This bean carries byteData and no filePath. length only chooses this branch and is
            // not passed on, so the array goes to the builder as given, not trimmed to length.
            return new CosUploadBean.Builder()
                    .setUuid(object.optString(BridgeParamsTool.UUID_KEY))
                    .setBusinessType(object.optString(BridgeParamsTool.BUSINESS_TYPE_KEY))
                    .setCustomFileName(object.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY))
                    .setUploadUrl(object.optString(BridgeParamsTool.PATH_PREFIX_KEY))
                    .setWaterMark(object.optString(BridgeParamsTool.WATERMARK_URL_KEY))
                    .setWatermarkRuleExtend(object.optString(BridgeParamsTool.WATERMARK_RULE_EXTEND_KEY)).setData(byteData).build();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static CosUploadSignatureBean generateCosUploadSignatureBean(String cosSignatureParams) {
        try {
            JSONObject object = new JSONObject(cosSignatureParams);
            // Here contentLength comes from the JSON via optInt, and is 0 when missing.
            return new CosUploadSignatureBean.Builder()
                    .setUuid(object.optString(BridgeParamsTool.UUID_KEY))
                    .setBusinessType(object.optString(BridgeParamsTool.BUSINESS_TYPE_KEY))
                    .setCustomFileName(object.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY))
                    .setUploadUrl(object.optString(BridgeParamsTool.PATH_PREFIX_KEY))
                    .setContentMD5(object.optString(BridgeParamsTool.CONTENT_MD5_KEY))
                    .setContentLength(object.optInt(BridgeParamsTool.CONTENT_LENGTH_KEY))
                    .setFilePath(object.optString(BridgeParamsTool.FILE_PATH_KEY)).build();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static CosUploadSignatureBean generateCosUploadSignatureBean(String cosSignatureParams, byte[] byteData, int length) {
        // Same fallback as the upload overload, but logged at error level.
        if (length <= 0) {
            LogUtil.e("wp_log_console_wellevia", "generateCosUploadSignatureBean length=" + length);
            return generateCosUploadSignatureBean(cosSignatureParams);
        }
        try {
            JSONObject object = new JSONObject(cosSignatureParams);
            // contentLength is taken from the length argument, not from the JSON, and filePath is
            // left unset because the data bytes take its place.
            return new CosUploadSignatureBean.Builder()
                    .setUuid(object.optString(BridgeParamsTool.UUID_KEY))
                    .setBusinessType(object.optString(BridgeParamsTool.BUSINESS_TYPE_KEY))
                    .setCustomFileName(object.optString(BridgeParamsTool.CUSTOM_FILE_NAME_KEY))
                    .setUploadUrl(object.optString(BridgeParamsTool.PATH_PREFIX_KEY))
                    .setContentMD5(object.optString(BridgeParamsTool.CONTENT_MD5_KEY)).setContentLength(length)
                    .setData(byteData).build();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Reads businessType from the top level: null for empty input, "" when the key is missing or
     * the JSON is malformed.
     */
    public static String parseBusinessTypeFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(BridgeParamsTool.BUSINESS_TYPE_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike BridgeParamsTool.parseFilePathFromParams, this reads filePath from the top level, not
     * from inside a nested value.
     */
    public static String parseFilePathFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(BridgeParamsTool.FILE_PATH_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Missing keys, empty input and malformed JSON all give false, so the result is true only when
     * needEncrypt is set to true.
     */
    public static boolean parseNeedEncryptFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return false;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optBoolean(BridgeParamsTool.NEED_ENCRYPT_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the top-level securityToken, with the same null versus "" results as the other
     * single-field readers.
     */
    public static String parseSecurityTokenFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(BridgeParamsTool.SECURITY_TOKEN_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String parseSignatureFromParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            JSONObject paramsJSON = new JSONObject(params);
            return paramsJSON.optString(BridgeParamsTool.SIGNATURE_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
