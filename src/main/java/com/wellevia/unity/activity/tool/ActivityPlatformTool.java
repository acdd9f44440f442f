/*
 * Bridges JSON-string requests from Unity to ActivitySDK calls, and turns each asynchronous SDK
 * reply into one result string for a Unity-facing callback. Most methods follow the same path.
 * They parse the 'value' field of params, which holds either an array of type ids or an object
 * with fields such as url, method, params and activityId. Anything that fails to parse keeps its
 * default. They then call the matching ActivitySDK method with UnityPlayer.currentActivity or its
 * application context. In the SDK listener they build the reply with
 * BridgeParamsTool.generateResult, keyed by the id parsed from the same params string. No state is
 * kept between calls, and parse failures are only printed, so the SDK call still runs.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description unity platform tool
 */
public class ActivityPlatformTool {

    /**
     * 获取活动列表
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getActivityList(final String appId, final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // UnityPlayer.currentActivity must be set before any of these calls, or this line throws
        // before the SDK is reached. appId is forwarded unchanged; params only supplies the id
        // echoed in the reply.
        ActivitySDK.getInstance().getActivityList(UnityPlayer.currentActivity.getApplicationContext(), appId, new ActivitySDK.OnActivityListListener() {
            @Override
            public void onActivityList(boolean isSuccess, String data) {
                LogUtil.d("getActivityList success=" + isSuccess + ", data=" + data);
                // A null callback does not stop the SDK request; only the reply is dropped.
                if (callback != null) {
                    // Success and failure share one reply shape: data is passed through either
                    // way, the flag only picks CODE_SUCCESS or CODE_FAIL, and the message slot is
                    // null. The id is parsed from params inside the listener, so the reply echoes
                    // whatever id the request carried.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data, isSuccess ? BridgeParamsTool.CODE_SUCCESS : BridgeParamsTool.CODE_FAIL, null);
                    LogUtil.d("getActivityList onActivityList result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 获取活动列表
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getActivityListByTypes(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Starts empty, so a missing, empty or malformed 'value' still calls the SDK, with an
        // empty type list.
        List<Integer> typeList = new ArrayList<>();
        try {
            // params is an object whose 'value' holds the type ids as JSON array text, so
            // {"value":"[201,202]"} gives the list [201, 202].
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            // optString returns "" for an absent key, so a missing 'value' and an empty one both
            // skip parsing here.
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getInt throws on an element it cannot read as a number, which jumps to the
                    // catch and keeps the ids read so far: [201,"x",7] yields only [201].
                    typeList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            // The failure is only printed; the SDK call below still runs with whatever was
            // collected.
            e.printStackTrace();
        }
        LogUtil.d("getActivityListByTypes typeList=" + typeList);
        // Passes the Activity itself rather than its application context, unlike getActivityList
        // and the data calls.
        ActivitySDK.getInstance().getActivityListByTypes(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("getActivityListByTypes success");
                if (callback != null) {
                    // Success uses the two-argument generateResult with the SDK data; the failure
                    // branch below passes an explicit code and message instead.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data);
                    LogUtil.d("getActivityListByTypes onSuccess result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("getActivityListByTypes onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    // The SDK's own code and message are forwarded unchanged, with null data.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, code, msg);
                    LogUtil.d("getActivityListByTypes onFail result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 获取活动奖励列表
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getActivityAwardsList(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Parses exactly as getActivityListByTypes does: the 'value' array of ints becomes the
        // filter, and a parse failure leaves the list as far as it got.
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityAwardsList typeList=" + typeList);
        // The type list filters awards here rather than activities. The reply shape matches
        // getActivityListByTypes: data on success, code and msg on failure.
        ActivitySDK.getInstance().getActivityAwardsList(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnActivityAwardsListListener() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d("getActivityAwardsList success");
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data);
                    LogUtil.d("getActivityAwardsList onSuccess result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("getActivityAwardsList onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    // As in the other two-branch listeners, the failure reply carries the SDK code
                    // and msg and no data.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, code, msg);
                    LogUtil.d("getActivityAwardsList onFail result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 获取活动领奖状态
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void GetActivityAwardsStatus(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        LogUtil.d("GetActivityAwardsStatus params=" + params);
        // Type ids are read as ints but stored as strings, because this SDK call takes a string
        // list: "[3,5]" becomes ["3", "5"].
        List<String> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(String.valueOf(jsonArray.getInt(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("GetActivityAwardsStatus typeList=" + typeList);
        // Uses the application context, as the reward-claim and data calls do.
        ActivitySDK.getInstance().getActivityAwardsStatusWithType(UnityPlayer.currentActivity.getApplicationContext(), typeList, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean isSuccess, String data) {
                LogUtil.d("GetActivityAwardsStatus success=" + isSuccess + ", data=" + data);
                // This listener gives only a flag and one string, so the branch decides how that
                // string is read: as the payload on success, as the message on failure.
                if (isSuccess) {
                    if (callback != null) {
                        String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data);
                        LogUtil.d("GetActivityAwardsStatus onSuccess result=" + dataString);
                        callback.onActivityData(dataString);
                    }
                } else {
                    if (callback != null) {
                        // On failure the SDK string becomes the message with CODE_FAIL and null
                        // data, because this listener supplies no code of its own.
                        String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, BridgeParamsTool.CODE_FAIL, data);
                        LogUtil.d("GetActivityAwardsStatus onFail result=" + dataString);
                        callback.onActivityData(dataString);
                    }
                }
            }
        });

    }

    /**
     * 领取活动奖励
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void ReceiveActivityAwards(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        LogUtil.d("ReceiveActivityAwards params=" + params);
        // Defaults to an empty string. An absent or unparsable 'value', or a missing activityId,
        // therefore reaches the SDK as "" rather than null.
        String activityId = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                // 'value' here is JSON object text such as {"activityId":"42"}; only that one key
                // is read.
                JSONObject valueJSON = new JSONObject(value);
                activityId = valueJSON.optString("activityId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("ReceiveActivityAwards activityId=" + activityId);
        ActivitySDK.getInstance().receiveActivityAwardsWithId(UnityPlayer.currentActivity.getApplicationContext(), activityId, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean isSuccess, String data) {
                LogUtil.d("ReceiveActivityAwards success=" + isSuccess + ", data=" + data);
                // Same split as GetActivityAwardsStatus: data is the payload on success and the
                // message on failure, with CODE_FAIL.
                if (isSuccess) {
                    if (callback != null) {
                        String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data);
                        LogUtil.d("ReceiveActivityAwards onSuccess result=" + dataString);
                        callback.onActivityData(dataString);
                    }
                } else {
                    if (callback != null) {
                        String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, BridgeParamsTool.CODE_FAIL, data);
                        LogUtil.d("ReceiveActivityAwards onFail result=" + dataString);
                        callback.onActivityData(dataString);
                    }

                }
            }
        });
    }

    /**
     * 获取活动数据
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getActivityData(final String appId, final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Stays null only when 'value' is empty or unparsable; if 'value' parses but has no 'url',
        // optString sets it to "" instead.
        String dataUrl = null;
        // Defaults are encrypted and GET, each overridden only when its key is present in 'value'.
        boolean encrypt = true;
        boolean isGet = true;
        //过滤掉key或value为空的参数
        Map<String, String> paramsMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);

            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJSON = new JSONObject(value);
                dataUrl = valueJSON.optString("url");

                if (valueJSON.has("encrypt")) {
                    // A value that cannot be read as a boolean throws into the outer catch, which
                    // skips the 'method' and 'params' reads below, so those keep their defaults.
                    encrypt = valueJSON.getBoolean("encrypt");
                }

                if (valueJSON.has("method")) {
                    // The match is exact and case-sensitive: "GET" keeps GET, while "POST", "get"
                    // or any other text selects the non-GET path.
                    isGet = "GET".equals(valueJSON.getString("method"));
                }

                if (valueJSON.has("params")) {
                    try {
                        // Has its own catch, so a bad 'params' entry (or a 'params' that is not an
                        // object) only ends this loop. Entries already put stay in the map, and
                        // url, encrypt and method are kept.
                        JSONObject paramsObject = valueJSON.getJSONObject("params");
                        Iterator<String> keys = paramsObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String paramValue = paramsObject.getString(key);

                            // Filtering example: {"a":"1","b":""} leaves only a=1 in the map.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramValue)) {
                                // Reads the value again with the same key, so it is the same text
                                // as paramValue.
                                paramsMap.put(key, paramsObject.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityData paramMap=" + paramsMap);
        // appId comes from the caller, not from params; encrypt and isGet are passed as resolved
        // above.
        ActivitySDK.getInstance().getActivityData(UnityPlayer.currentActivity.getApplicationContext(), dataUrl, appId, paramsMap, encrypt, isGet, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean isSuccess, String data) {
                LogUtil.d("getActivityData success=" + isSuccess + ", data=" + data);
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data, isSuccess ? BridgeParamsTool.CODE_SUCCESS : BridgeParamsTool.CODE_FAIL, null);
                    LogUtil.d("getActivityData onActivityData result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 获取带游戏用户信息的活动数据
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getActivityDataWithGameUserInfo(final String appId, final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Parsing is identical to getActivityData, including defaults and filtering; only the SDK
        // method called below differs.
        String dataUrl = null;
        boolean encrypt = true;
        boolean isGet = true;
        //过滤掉key或value为空的参数
        Map<String, String> paramsMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);

            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJSON = new JSONObject(value);
                dataUrl = valueJSON.optString("url");

                if (valueJSON.has("encrypt")) {
                    // As in getActivityData, an unreadable 'encrypt' skips 'method' and 'params'
                    // through the outer catch.
                    encrypt = valueJSON.getBoolean("encrypt");
                }

                if (valueJSON.has("method")) {
                    isGet = "GET".equals(valueJSON.getString("method"));
                }

                if (valueJSON.has("params")) {
                    try {
                        JSONObject paramsObject = valueJSON.getJSONObject("params");
                        Iterator<String> keys = paramsObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Same filter as getActivityData: keys or values that are empty are
                            // left out of the map.
                            String paramValue = paramsObject.getString(key);

                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramValue)) {
                                paramsMap.put(key, paramsObject.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityDataWithGameUserInfo paramMap=" + paramsMap);

        // Takes the same argument list as getActivityData, and the reply is built the same way:
        // the flag picks the code, and data passes through.
        ActivitySDK.getInstance().getActivityDataWithGameUserInfo(UnityPlayer.currentActivity.getApplicationContext(), dataUrl, appId, paramsMap, encrypt, isGet, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean isSuccess, String data) {
                LogUtil.d("getActivityDataWithGameUserInfo success=" + isSuccess + ", data=" + data);
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data, isSuccess ? BridgeParamsTool.CODE_SUCCESS : BridgeParamsTool.CODE_FAIL, null);
                    LogUtil.d("getActivityDataWithGameUserInfo onActivityData result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 获取活动详情
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getActivityDetail(final String appId, final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Null when 'value' is empty or unparsable, but "" when 'value' parses without an
        // activityId, so the SDK may receive either.
        String id = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJSON = new JSONObject(value);
                id = valueJSON.optString("activityId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getActivityDetail activityId=" + id);
        // appId comes before the activity id in this call.
        ActivitySDK.getInstance().getActivityDetail(UnityPlayer.currentActivity.getApplicationContext(), appId, id, new ActivitySDK.OnActivityDetailListener() {
            @Override
            public void onActivityDetail(boolean isSuccess, String data) {
                LogUtil.d("getActivityDetail success=" + isSuccess + ", data=" + data);
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data, isSuccess ? BridgeParamsTool.CODE_SUCCESS : BridgeParamsTool.CODE_FAIL, null);
                    LogUtil.d("getActivityDetail onActivityDetail  result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 展示活动列表
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void showActivityListByTypes(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Same type-array parsing as getActivityListByTypes, but the SDK call below shows a list
        // instead of returning data.
        List<Integer> typeList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("showActivityListByTypes typeList=" + typeList);
        // Passes the Activity rather than the application context, as the other show calls do.
        ActivitySDK.getInstance().showActivityListByTypes(UnityPlayer.currentActivity, typeList, new ActivitySDK.OnShowActivityListByTypeListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("showActivityListByTypes success");
                if (callback != null) {
                    // The success reply has null data; it only acknowledges success under the
                    // request id.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null);
                    LogUtil.d("showActivityListByTypes onSuccess result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("showActivityListByTypes onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    // Failure forwards the SDK code and msg with null data.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, code, msg);
                    LogUtil.d("showActivityListByTypes onFail result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 展示多活动列表
     *
     * @param params   参数  {'typeList': [201], 'extendDic': {'a':'b','c':'d'}}
     * @param callback 回调
     */
    public static void showActivityListByTypesAndExtend(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // 'value' must be an object with both a typeList array and an extendDic object; the
        // documented example gives typeList [201] and extendMap {a=b, c=d}.
        List<Integer> typeList = new ArrayList<>();
        Map<String, String> extendMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJSON = new JSONObject(value);
                // Without 'typeList', optString gives "", new JSONArray("") throws, and the catch
                // also skips extendDic, so both stay empty.
                JSONArray jsonArray = new JSONArray(valueJSON.optString("typeList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }

                // A missing 'extendDic' throws the same way, but typeList has already been filled
                // by then and is kept.
                JSONObject dataJsonObject = new JSONObject(valueJSON.optString("extendDic"));
                Iterator<String> iterator = dataJsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values are taken with getString. Unlike the data methods, empty keys or
                    // values are not filtered out.
                    extendMap.put(key, dataJsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("showActivityListByTypesAndExtend typeList=" + typeList);
        LogUtil.d("showActivityListByTypesAndExtend extendMap=" + extendMap);
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(UnityPlayer.currentActivity, typeList, extendMap, new ActivitySDK.OnShowActivityListByTypeListener() {

            @Override
            public void onSuccess() {
                LogUtil.d("showActivityListByTypesAndExtend success");
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null);
                    LogUtil.d("showActivityListByTypesAndExtend onSuccess result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("showActivityListByTypesAndExtend onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, code, msg);
                    LogUtil.d("showActivityListByTypesAndExtend onFail result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * 展示多活动列表，页面完成时回调 listener
     *
     * @param params   参数  {'typeList': [201], 'extendDic': {'a':'b','c':'d'}}
     * @param callback 回调
     */
    public static void showActivityListByTypesExtendAndComplete(final String params, final OnActivitySDKCallback.OnActivityDataCallback callback, final OnActivitySDKCallback.OnWebCompleteListener listener) {
        // Parses the same shape as showActivityListByTypesAndExtend, with the same outcome when
        // typeList or extendDic is missing.
        List<Integer> typeList = new ArrayList<>();
        Map<String, String> extendMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJSON = new JSONObject(value);
                JSONArray jsonArray = new JSONArray(valueJSON.optString("typeList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    typeList.add(jsonArray.getInt(i));
                }

                JSONObject dataJsonObject = new JSONObject(valueJSON.optString("extendDic"));
                Iterator<String> iterator = dataJsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    extendMap.put(key, dataJsonObject.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("showActivityListByTypesExtendAndComplete typeList=" + typeList);
        LogUtil.d("showActivityListByTypesExtendAndComplete extendMap=" + extendMap);
        // Two listeners go to the SDK. The first reports success or failure through callback; the
        // second forwards completion to listener. Unity can therefore receive a result and,
        // separately, a completion for one request.
        ActivitySDK.getInstance().showActivityListByTypesExtendAndComplete(UnityPlayer.currentActivity, typeList, extendMap, new ActivitySDK.OnShowActivityListByTypeListener() {

            @Override
            public void onSuccess() {
                LogUtil.d("showActivityListByTypesExtendAndComplete success");
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null);
                    LogUtil.d("showActivityListByTypesExtendAndComplete onSuccess result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("showActivityListByTypesExtendAndComplete onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), null, code, msg);
                    LogUtil.d("showActivityListByTypesExtendAndComplete onFail result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        }, new ActivitySDK.OnWebCompleteListener() {
            @Override
            public void onComplete() {
                LogUtil.d("showActivityListByTypesExtendAndComplete onComplete");
                // listener is optional; when it is null, completion is dropped, whatever callback
                // is.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * 缓存活动数据
     */
    public static void CacheActivityListByTypesAndExtend() {
        // Takes no params and has no callback, so Unity gets no reply for this call.
        LogUtil.d("CacheActivityListByTypesAndExtend");
        ActivitySDK.getInstance().cacheActivityListByTypesAndExtend(UnityPlayer.currentActivity);
    }

    /**
     * 获取社交论坛数据
     *
     * @param params   参数
     * @param callback 回调
     */
    public static void getSocialForumData(final String appId, final String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // Parsed like getActivityData without the 'encrypt' key: only url, method and params are
        // read, and the SDK call takes no encrypt argument.
        String dataUrl = null;
        boolean isGet = true;
        Map<String, String> paramsMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);

            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                JSONObject valueJSON = new JSONObject(value);
                dataUrl = valueJSON.optString("url");

                if (valueJSON.has("method")) {
                    // Exact, case-sensitive match on "GET" here too; any other method text selects
                    // non-GET.
                    isGet = "GET".equals(valueJSON.getString("method"));
                }

                if (valueJSON.has("params")) {
                    try {
                        // The inner catch means a bad 'params' entry only ends the loop; entries
                        // put before it are kept and still sent.
                        JSONObject paramsObject = valueJSON.getJSONObject("params");
                        Iterator<String> keys = paramsObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String paramValue = paramsObject.getString(key);

                            // Same empty key/value filter as the activity data methods.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramValue)) {
                                paramsMap.put(key, paramsObject.getString(key));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSocialForumData paramMap=" + paramsMap);

        // appId comes from the caller; the reply is built as in getActivityData, with the flag
        // choosing the code.
        ActivitySDK.getInstance().getSocialForumData(UnityPlayer.currentActivity.getApplicationContext(), dataUrl, appId, paramsMap, isGet, new ActivitySDK.OnActivityDataListener() {
            @Override
            public void onActivityData(boolean isSuccess, String data) {
                LogUtil.d("getSocialForumData success=" + isSuccess + ", data=" + data);
                if (callback != null) {
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), data, isSuccess ? BridgeParamsTool.CODE_SUCCESS : BridgeParamsTool.CODE_FAIL, null);
                    LogUtil.d("getSocialForumData onActivityData result=" + dataString);
                    callback.onActivityData(dataString);
                }
            }
        });
    }

    /**
     * Opens the crop-and-share flow for a social forum post. When dataLength is positive, the bytes in
     * data are the image; otherwise data is ignored and the file path comes from params. The share
     * url is always taken from params.
     */
    public static void graphicClippingAndShareSocialForumWithUrl(final String params, byte[] data, int dataLength, final OnActivitySDKCallback.OnCommonCallback listener) {
        // The builder gets exactly one source. When dataLength is positive the whole data array is
        // handed over, since dataLength only picks the branch and does not trim the array.
        SocialForumShareImgInfo.Builder socialImgInfoBuilder = new SocialForumShareImgInfo.Builder();
        if (dataLength > 0) {
            socialImgInfoBuilder.setFileBytes(data);
        } else {
            // Path and share url are read from params through BridgeParamsTool, separately from
            // the id used in the reply.
            socialImgInfoBuilder.setFilePath(BridgeParamsTool.parseFilePathFromParams(params));
        }

        // Only a failure handler is supplied, so listener hears from this bridge only when the SDK
        // reports a failure.
        ActivitySDK.getInstance().graphicClippingAndShareSocialForumWithUrl(UnityPlayer.currentActivity, BridgeParamsTool.parseUrlFromParams(params), socialImgInfoBuilder.build(), new ActivitySDK.IOnOpenShareCommunityWithUrlListener() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("graphicClippingAndShareSocialForumWithUrl onFail code=" + code + ", msg=" + msg);
                if (listener != null) {
                    // This failure reply uses an empty string as data, where the other failure
                    // replies pass null.
                    String dataString = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), "", code, msg);
                    LogUtil.d("graphicClippingAndShareSocialForumWithUrl onFail result=" + dataString);
                    listener.onResult(dataString);
                }
            }
        });
    }

}
