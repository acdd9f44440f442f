/*
 * Bridges calls from a Unity game into ActivitySDK and passes SDK results back through the
 * OnActivitySDKCallback listeners the engine supplies, mostly as JSON strings. One shared instance
 * holds the global config that init builds, the appId read from that config, a table of pending
 * JavaScript action callbacks keyed by generated ids, and mIdentifier, the name reported back with
 * web view events. init must run first, because it registers the JS-action and web-close hooks and
 * supplies mAppId to the data queries. UI-facing calls are posted to the main thread, so their
 * return value of 0 only means the work was queued, and many entry points return -1 when a
 * required string is empty.
 */
package com.wellevia.unity.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.mxsdk.bean.MXMessage;
import com.unity3d.player.UnityPlayer;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.callback.ICustomerServiceInfoBeanCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.google.gson.reflect.TypeToken;
import com.wellevia.unity.activity.tool.ActivityConfigTool;
import com.wellevia.unity.activity.tool.ActivityPlatformTool;
import com.wellevia.unity.activity.tool.BridgeParamsTool;
import com.wellevia.unity.activity.tool.EngineIdentifierTool;
import com.wellevia.unity.activity.tool.GCodeTool;
import com.wellevia.unity.activity.tool.LogUtil;
import com.wellevia.unity.activity.utils.Base64Util;
import com.wellevia.unity.activity.utils.GsonUtil;
import com.wellevia.unity.activity.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动模块代理类
 */
public class ActivityUnityAgent {
    /**
     * Bound to the main looper, so each Runnable posted here runs on the UI thread in posting
     * order. Methods that post return to the engine before the SDK call actually happens.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first sendEventToJs. Each send stores its listener here under a
     * freshly generated native message id.
     */
    private HashMap<String, OnActivitySDKCallback.OnNativeToJsCallback> mNativeToJsMap;
    /**
     * Maps ids from EngineIdentifierTool.generateJsActionId to the SDK callback that is waiting
     * for the game's reply. onJsAction fills it and responseToJs drains it. The map stays null
     * until the first JS action arrives, and while it is null responseToJs returns -1.
     */
    private HashMap<String, ResultCallBack> mCallBackMap;
    /**
     * Built once, on the first init, and reused after that. A later init parses its new JSON into
     * this same object and replaces its two listeners rather than starting from a fresh config.
     */
    private ActivityConfig mGlobalActivityConfig;
    /**
     * Name of the web view or list that was last opened or targeted. Many entry points write it
     * and callbacks read it when they fire, so a callback reports the name set most recently, not
     * necessarily the one current when its request began. An empty value is reported as the
     * literal text "mIdentifier".
     */
    private String mIdentifier;
    /**
     * Key of the first signature entry parsed in init. It stays null until then and is passed
     * unchanged to the ActivityPlatformTool queries that take an app id.
     */
    private String mAppId;

    /**
     * Private, so the instance created in Holder is the only one.
     */
    private ActivityUnityAgent() {
    }

    /**
     * Returns the shared agent. Holder is initialised, and the instance created, on the first
     * call, and JVM class initialisation guarantees this happens exactly once even across threads.
     */
    public static ActivityUnityAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化活动模块
     *
     * @param activityInfo 配置信息
     * @param listener     js事件监听
     */
    public int init(final String activityInfo, final OnActivitySDKCallback.OnJsActionCallback listener, final OnActivitySDKCallback.OnWebCloseCallback onWebCloseListener) {
        // Debug logging is switched on before the argument check, so a call rejected for empty
        // input still leaves it enabled.
        LogUtil.setDebug();
        // An empty config string returns -1 and leaves the SDK uninitialised, with no listeners
        // registered.
        if (TextUtils.isEmpty(activityInfo)) {
            return -1;
        }
        // Only the first call builds the config. On later calls the existing object is kept and
        // updated by parseConfigJson below.
        if (mGlobalActivityConfig == null) {
            mGlobalActivityConfig = new ActivityConfig.Builder()
                    .setUseByEngine(true)
                    .build();
        }
        // Writes the config fields from the JSON string into the existing object in place. The
        // signature map read next is one of the fields it fills.
        ActivityConfigTool.parseConfigJson(mGlobalActivityConfig, activityInfo);
        // Takes the key of whichever entry the map's iterator returns first, so with several
        // entries the result follows that map's iteration order. If there is no signature info,
        // mAppId keeps its previous value, which is null on the first run.
        if (mGlobalActivityConfig.mSignatureInfo != null) {
            // App开发者的AppId
            Map.Entry<String, String> entry = mGlobalActivityConfig.mSignatureInfo.entrySet().iterator().next();
            if (entry != null) {
                mAppId = entry.getKey();
            }
        }
        // Wraps the engine's close listener. The name handed back is whatever mIdentifier holds
        // when the page closes, not when it opened.
        mGlobalActivityConfig.mOnWebCloseListener = new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                LogUtil.d("setOnWebCloseListener onWebClose mIdentifier=" + mIdentifier);
                if (onWebCloseListener != null) {
                    onWebCloseListener.onWebClose(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier);
                }
            }
        };
        // Each JS action gets a fresh id under which the SDK's ResultCallBack is stored. The
        // engine then receives that id and the action as the JSON built by
        // BridgeParamsTool.generateResult, and the game must later call responseToJs with the same
        // id to answer the page.
        mGlobalActivityConfig.mOnJsActionListener = new ActivitySDK.OnJsActionListener() {
            @Override
            public void onJsAction(String action, ResultCallBack callBack) {
                LogUtil.d("setOnJsActionListener onJsAction action=" + action);
                String jsActionId = EngineIdentifierTool.generateJsActionId();
                if (mCallBackMap == null) {
                    mCallBackMap = new HashMap<>();
                }
                // The callback is stored before the null check on listener, so the entry exists
                // whether or not the engine is ever told its id.
                mCallBackMap.put(jsActionId, callBack);
                LogUtil.d("setOnJsActionListener mCallBackMap put jsActionId=" + jsActionId);
                if (listener != null) {
                    String json = BridgeParamsTool.generateResult(jsActionId, action);
                    LogUtil.d("setOnJsActionListener onJsAction name=" + mIdentifier + ", result=" + json);
                    listener.onJsAction(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, json);
                }
            }
        };
        // UnityPlayer.currentActivity must already be set when init runs. Only its application
        // context is passed to the SDK.
        ActivitySDK.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), mGlobalActivityConfig);
        return 0;
    }

    /**
     * 打开活动WebView界面
     *
     * @param name     WebView name
     * @param url      页面链接
     * @param params   扩展参数
     * @param listener webview关闭监听
     */
    public int openWebViewByConfig(final String name, final String url, final String params, final OnActivitySDKCallback.OnWebCompleteListener listener) {
        LogUtil.d("openWebViewByConfig url=" + url + ", config=" + params + ", name=" + name);
        // An empty url still fires onComplete at once, so an engine waiting for the page to finish
        // is released, and the method then returns -1.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                LogUtil.d("openWebViewByConfig onComplete url null");
                listener.onComplete();
            }
            return -1;
        }
        // Opening is queued on the main thread. mIdentifier is assigned inside the Runnable, so it
        // changes only when the page is actually being shown, after any work posted earlier.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                // params is combined with url into the web view config, and the completion
                // listener travels inside that config rather than being passed separately.
                ActivitySDK.getInstance().showWebViewWithConfig(UnityPlayer.currentActivity, ActivityConfigTool.generateActivityWebViewConfig(url, params, listener));
            }
        });
        return 0;
    }

    /**
     * 打开调查问卷
     *
     * @param name        WebView name
     * @param url         页面链接
     * @param config      扩展参数
     * @param params      扩展参数
     * @param listener    调查问卷界面完成监听
     */
    public int openSurveyByConfig(final String name, final String url, final String config, final String params, final OnActivitySDKCallback.OnSurveyFinishCallback listener) {
        LogUtil.d("openSurveyByConfig url=" + url + ", name=" + name + ", params=" + params + ", config=" + config);
        // Unlike openWebViewByConfig, an empty url returns -1 here without notifying the listener.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        LogUtil.d("openSurveyByConfig name=" + name + " , params=" + config);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                // config shapes the page, while params is read only later, to recover the request
                // id that is echoed back in the result.
                ActivitySDK.getInstance().showSurveyConfig(UnityPlayer.currentActivity, ActivityConfigTool.generateActivityWebViewConfig(url, config, null), null, new ActivitySDK.OnSurveyFinishListener() {
                    @Override
                    public void onSurveyFinish(String surveyId, String answerId) {
                        try {
                            // The payload is a JSON object with the two ids, which generateResult
                            // then wraps with the id parsed from params. For example, surveyId
                            // "s1" and answerId "a9" produce {"surveyId":"s1","answerId":"a9"}.
                            JSONObject object = new JSONObject();
                            object.put("surveyId", surveyId);
                            object.put("answerId", answerId);
                            if (listener != null) {
                                String json = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), object.toString());
                                LogUtil.d("openSurveyByConfig onSurveyFinish name=" + mIdentifier + ", result=" + json);
                                listener.onSurveyFinish(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * 打开通用直播页
     *
     * @param name   WebView name
     * @param url    页面链接
     * @param params 扩展参数
     */
    public int OpenCommonLiveShowWebViewByConfig(final String name, final String url, final String params) {
        LogUtil.d("OpenCommonLiveShowWebViewByConfig url=" + url + ", name=" + name + ", config=" + params);
        // Same flow as openWebViewByConfig but without a completion listener, so an empty url just
        // returns -1.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        LogUtil.d("OpenCommonLiveShowWebViewByConfig name=" + name + " , config=" + params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = name;
                ActivitySDK.getInstance().openCommonLiveShowViewWithConfig(UnityPlayer.currentActivity, ActivityConfigTool.generateActivityWebViewConfig(url, params, null));
            }
        });
        return 0;
    }

    /**
     * 关闭WebView
     *
     * @param name WebView name
     */
    public int closeWebView(final String name) {
        LogUtil.d("closeWebView name=" + name);
        // name is only logged. Whatever page the SDK has open is closed, whichever name the caller
        // passes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().close();
            }
        });
        return 0;
    }

    /**
     * 回复js事件
     *
     * @param name  事件名
     * @param value 事件参数
     */
    public int responseToJs(final String name, final String value) {
        LogUtil.d("responseToJs params=" + value + ", name=" + name);
        // This check runs on the calling thread before posting. Once any JS action has arrived the
        // map exists, so the check passes from then on.
        if (mCallBackMap == null) {
            LogUtil.e("responseToJs mCallBackMap = null");
            return -1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject;
                try {
                    // value must be a JSON object holding both "id" and "value". For example,
                    // {"id":"<id from onJsAction>","value":"ok"} delivers "ok" to the stored
                    // callback and drops the entry. A missing key, an unknown id or an empty value
                    // returns quietly and leaves the entry in place, so a corrected reply with the
                    // same id can still be sent.
                    jsonObject = new JSONObject(value);
                    String id;
                    LogUtil.d("responseToJs params=" + value);
                    if (jsonObject.has("id") && jsonObject.has("value")) {
                        id = jsonObject.getString("id");
                        LogUtil.d("responseToJs id=" + id);
                        if (TextUtils.isEmpty(id) || !mCallBackMap.containsKey(id)) {
                            return;
                        }
                        ResultCallBack listener = mCallBackMap.get(id);
                        if (listener == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(jsonObject.getString("value"))) {
                            return;
                        }
                        if (listener != null) {
                            // The entry is removed only after onResult runs, so each id is
                            // answered at most once.
                            listener.onResult(jsonObject.getString("value"));
                            mCallBackMap.remove(id);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed and ignored. By this point the method has already
                    // returned 0 to the caller.
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * 设置WebView name
     *
     * @param identifier 事件名
     */
    public void setIdentifier(String identifier) {
        // Sets the name that the web close, JS action, survey and native-to-JS callbacks report
        // from now on.
        mIdentifier = identifier;
    }

    /**
     * 发送事件给js
     *
     * @param name     事件名
     * @param params   事件参数
     * @param listener 事件回调
     */
    public int sendEventToJs(final String name, final String params, final OnActivitySDKCallback.OnNativeToJsCallback listener) {
        LogUtil.d("sendEventToJs params=" + params + ", name=" + name);
        // params must hold the id and value that BridgeParamsTool reads. The value part is what
        // reaches the page, and the id is echoed back with the response.
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeToJsMap == null) {
                    mNativeToJsMap = new HashMap<>();
                }
                // Setting mIdentifier here makes the response callback report this name, unless
                // another call changes it before the page answers.
                mIdentifier = name;
                String nativeToJsId = EngineIdentifierTool.generateNativeMsgId();
                LogUtil.d("sendEventToJs nativeToJsId=" + nativeToJsId);
                mNativeToJsMap.put(nativeToJsId, listener);
                String json = BridgeParamsTool.parseValueFromParams(params);
                LogUtil.d("sendEventToJs json=" + json);
                ActivitySDK.getInstance().nativeToJs(json, new ActivitySDK.OnJsResponseListener() {
                    @Override
                    public void onJsResponse(String response) {
                        LogUtil.d("sendEventToJs onJsResponse response=" + response);
                        if (listener != null) {
                            // params is parsed again for its id when the response arrives, rather
                            // than once before sending.
                            String json = BridgeParamsTool.generateResult(BridgeParamsTool.parseIdFromParams(params), response);
                            LogUtil.d("sendEventToJs onJsResponse name=" + mIdentifier + ", result=" + json);
                            listener.onNativeToJs(TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier, json);
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * 设置用户信息
     *
     * @param info 玩家信息
     */
    public int setGameUserInfo(final String info) {
        LogUtil.d("setGameUserInfo params=" + info);
        if (TextUtils.isEmpty(info)) {
            return -1;
        }
        // Runs on the caller's thread rather than being posted. The info string is converted by
        // BridgeParamsTool before it reaches the SDK.
        ActivitySDK.getInstance().setGameUserInfo(UnityPlayer.currentActivity.getApplicationContext(), BridgeParamsTool.generateGameUserInfo(info));
        return 0;
    }

    /**
     * 预下载活动模板
     *
     * @param value 模板列表
     */
    public int preDownloadHtmlResource(final String value) {
        LogUtil.d("preDownloadHtmlResource params=" + value);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        // Expects {"value":[...]}, with the array either inline or as a string containing it.
        // optString returns the array's text, which is then parsed again, so {"value":["a","b"]}
        // yields the list [a, b].
        List<String> list = new ArrayList<>();
        try {
            JSONObject paramsJson = new JSONObject(value);
            if (paramsJson.has("value")) {
                String template = paramsJson.optString("value");
                JSONArray array = new JSONArray(template);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            }
        } catch (JSONException e) {
            // Bad JSON is printed and leaves the list empty or only partly filled, yet the method
            // still returns 0.
            e.printStackTrace();
        }
        // An empty list skips the SDK call entirely.
        if (list.size() > 0) {
            ActivitySDK.getInstance().preDownloadHtmlResource(UnityPlayer.currentActivity.getApplicationContext(), list);
        }
        return 0;
    }

    /**
     * 查询当前使用中的webview
     */
    public int QueryCurrentlyOpenedWebview() {
        LogUtil.d("QueryCurrentlyOpenedWebview");
        // Returns the SDK's value directly, synchronously on the caller's thread.
        return ActivitySDK.getInstance().queryCurrentlyOpenedWebView();
    }

    /**
     * 在WebView界面执行事件
     *
     * @param name      WebView name
     * @param eventName 事件名
     */
    public boolean ExecuteWebViewAction(final String name, final String eventName) {
        LogUtil.d("ExecuteWebViewAction name=" + name + ", action=" + eventName);
        // mIdentifier is set synchronously here, unlike in the posted open calls. The SDK receives
        // an empty first argument, so only eventName selects the action.
        mIdentifier = name;
        return ActivitySDK.getInstance().executeWebViewAction("", eventName);
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return ScreenUtil.getInstance().getScreenWidth();
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        return ScreenUtil.getInstance().getScreenHeight();
    }

    /**
     * 预加载活动资源
     */
    public void CacheActivityListByTypesAndExtend() {
        LogUtil.d("CacheActivityListByTypesAndExtend");
        ActivityPlatformTool.CacheActivityListByTypesAndExtend();
    }

    /**
     * 中止展示活动列表
     */
    public void AbortShowingActivityList() {
        LogUtil.d("AbortShowingActivityList");
        ActivitySDK.getInstance().abortShowingActivityList();
    }

    /**
     * 获取活动奖励领取状态
     *
     * @param params     参数
     * @return 错误码
     */
    public int GetActivityAwardsStatus(String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("GetActivityAwardsStatus params=" + params);
        // Empty params give -1. Otherwise ActivityPlatformTool handles the request and reports its
        // result through listener.
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.GetActivityAwardsStatus(params, listener);
        return 0;
    }

    /**
     * 查询是否存在运营内容互动注册（文章素材-H5)
     *
     * @param activityTypes 活动类型
     */
    public void GetActivityMaterialActIdExist(String activityTypes, final OnActivitySDKCallback.OnGetArticleMaterialStatusListListener listener) {
        LogUtil.d("activityType=" + activityTypes);
        // There is no empty check here. activityTypes goes straight to GsonUtil as a JSON string
        // array, so "[\"a\",\"b\"]" becomes the list [a, b].
        List<String> list = GsonUtil.fromJson(activityTypes, new TypeToken<List<String>>() {
        }.getType());
        // Both SDK outcomes are forwarded unchanged, and a null listener simply drops them.
        ActivitySDK.getInstance().getActivityMaterialActIdExist(list, new ActivitySDK.OnGetArticleMaterialStatusListListener() {
            @Override
            public void onFail(int errorCode, String msg) {
                LogUtil.d("GetActivityMaterialActIdExist onFail code" + errorCode + ", msg=" + msg);
                if (listener != null) {
                    listener.onFail(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(boolean status) {
                LogUtil.d("GetActivityMaterialActIdExist onSuccess exist=" + status);
                if (listener != null) {
                    listener.onSuccess(status);
                }
            }
        });
    }

    /**
     * 查询运营内容互动注册（文章素材-H5)
     *
     * @param appId         app id
     * @param activityTypes 活动类型
     * @param listener      监听器
     */
    public int GetActivityMaterialActIdList(String appId, String activityTypes, final OnActivitySDKCallback.OnGetArticleMaterialActIdListListener listener) {
        LogUtil.d("appId=" + appId + ", activityType=" + activityTypes);
        // Both strings are required here, unlike in GetActivityMaterialActIdExist, and the method
        // returns -1 if either is empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(activityTypes)) {
            return -1;
        }
        List<String> list = GsonUtil.fromJson(activityTypes, new TypeToken<List<String>>() {
        }.getType());
        ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(appId, list, new ActivitySDK.OnGetArticleMaterialActIdListListener() {
            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("GetActivityMaterialActIdList onFail code" + errorCode + ", msg=" + message);
                if (listener != null) {
                    listener.onFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(List<String> list) {
                LogUtil.d("GetActivityMaterialActIdList onSuccess list=" + list);
                if (listener != null) {
                    // Null and empty results are both sent as a serialized empty ArrayList, so the
                    // engine's success path never receives a null list.
                    if (list != null && list.size() > 0) {
                        listener.onSuccess(GsonUtil.getJsonString(list));
                    } else {
                        listener.onSuccess(GsonUtil.getJsonString(new ArrayList<>(0)));
                    }
                }
            }
        });
        return 0;
    }

    /**
     * 发送兑换码至服务器做校验
     */
    public int redeemCodeVerify(String params, final OnActivitySDKCallback.OnCommonCallback listener) {
        LogUtil.d("redeemCodeVerify params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        // The listener is handed on to GCodeTool, which reports the outcome. A return of 0 only
        // means the request was passed on.
        GCodeTool.redeemCodeVerify(params, listener);
        return 0;
    }

    /**
     * 根据服务器id查询角色信息
     */
    public int getRolesWithServerId(String params, final OnActivitySDKCallback.OnCommonCallback listener) {
        LogUtil.d("getRolesWithServerId params=" + params);
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        // Same contract as redeemCodeVerify: -1 for empty params, otherwise GCodeTool answers
        // through listener.
        GCodeTool.getRolesWithServerId(params, listener);
        return 0;
    }

    /**
     * H5活动对外提供跳转能力
     *
     * @param listener deeplink跳转回调
     */
    public void OpenDeeplinkUrl(String deeplink, String url, final OnActivitySDKCallback.IOpenDeeplinkUrlListener listener) {
        LogUtil.d("OpenDeeplinkUrl deeplink=" + deeplink + ", url=" + url);
        // At least one of deeplink and url must be non-empty. Otherwise the method returns without
        // ever calling the listener.
        if (TextUtils.isEmpty(deeplink) && TextUtils.isEmpty(url)) {
            LogUtil.e("OpenDeeplinkUrl parma null.");
            return;
        }
        // Runs on the caller's thread with the current Unity activity. Both values go into the
        // bean even when one of them is empty.
        ActivitySDK.getInstance().openDeeplinkUrl(UnityPlayer.currentActivity, new DeeplinkBean.Builder().setDeeplink(deeplink).setUrl(url).build(), new ActivitySDK.IOpenDeeplinkUrlListener() {
            @Override
            public void onFail(int errorCode, String data) {
                LogUtil.d("OpenDeeplinkUrl onFail code" + errorCode + ", msg=" + data);
                if (listener != null) {
                    listener.onFail(errorCode, data);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.d("OpenDeeplinkUrl onSuccess");
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * 配置外域名
     *
     * @param host 域名配置
     */
    public void SetActivityHost(String host) {
        LogUtil.d("SetActivityHost host=" + host);
        // Only the literal text "null" is rejected. An empty string passes through and is handed
        // to the SDK.
        if ("null".equals(host)) {
            return;
        }
        LogUtil.d("SetActivityHost activityHost2=" + host);
        ActivitySDK.getInstance().configAPI().setActivityDomain(host);
    }

    /**
     * 配置板块素材外域名
     *
     * @param host 域名配置
     */
    public void SetBoardMaterialHost(String host) {
        LogUtil.d("SetBoardMaterialHost host=" + host);
        // Same rule as SetActivityHost: only the text "null" is skipped.
        if ("null".equals(host)) {
            return;
        }
        LogUtil.d("SetBoardMaterialHost activityHost2=" + host);
        ActivitySDK.getInstance().configAPI().setBoardMaterialHost(host);
    }

    /**
     * 配置Cos鉴权外域名
     *
     * @param host 域名配置
     */
    public void SetCosAuditHost(String host) {
        LogUtil.d("SetCosAuditHost host=" + host);
        // Same "null" text rule as the other host setters, applied before the value reaches the
        // config API.
        if ("null".equals(host)) {
            return;
        }
        LogUtil.d("SetCosAuditHost activityHost2=" + host);
        ActivitySDK.getInstance().configAPI().setCosAuditHost(host);
    }

    /**
     * 配置Cos外域名
     *
     * @param host 域名配置
     */
    public void SetCosHost(String host) {
        LogUtil.d("SetCosHost host=" + host);
        // The value is passed to the config API's setWosDomain, and only the text "null" is
        // skipped.
        if ("null".equals(host)) {
            return;
        }
        LogUtil.d("SetCosHost activityHost2=" + host);
        ActivitySDK.getInstance().configAPI().setWosDomain(host);
    }

    /**
     * 设置游戏语言
     *
     * @param lan 游戏语言
     */
    public void SetGameLanguage(String lan) {
        LogUtil.d("SetGameLanguage gameLanguage1=" + lan);
        // Same "null" text rule applies to the language, and an empty string still reaches the
        // SDK.
        if ("null".equals(lan)) {
            return;
        }
        LogUtil.d("SetGameLanguage gameLanguage2=" + lan);
        ActivitySDK.getInstance().configAPI().setLanguage(lan);
    }

    /**
     * 配置Moment外域名
     *
     * @param host 域名配置
     */
    public void SetMomentHost(String host) {
        LogUtil.d("SetMomentHost host=" + host);
        // Same "null" text rule as the other host setters.
        if ("null".equals(host)) {
            return;
        }
        LogUtil.d("SetMomentHost activityHost2=" + host);
        ActivitySDK.getInstance().configAPI().setMomentDomain(host);
    }

    /**
     * 裁剪图片并分享到社区
     *
     * @param params     参数
     */
    public int graphicClippingAndShareSocialForumWithUrl(String params, byte[] data, int dataLength, final OnActivitySDKCallback.OnCommonCallback listener) {
        LogUtil.d("graphicClippingAndShareSocialForumWithUrl params=" + params + ", fileDataLength=" + dataLength);
        // Empty params give -1. data and dataLength are passed on as received, and dataLength is
        // logged rather than checked against data.
        if (TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.graphicClippingAndShareSocialForumWithUrl(params, data, dataLength, listener);
        return 0;
    }

    /**
     * 设置图片编辑服务
     *
     * @param data     图片数据
     * @param url      图片url
     * @param saveFlag 保存到相册标记
     */
    public void OpenImageEdit(byte[] data, String url, boolean saveFlag, final OnActivitySDKCallback.IImageEditorListener listener) {
        LogUtil.d("imagePath=" + url + ", saveAlbum=" + saveFlag);
        // data may be null, in which case only the path is logged. The builder receives both
        // values either way.
        if (data != null) {
            LogUtil.d("fileDataLength=" + data.length);
        }
        ActivitySDK.getInstance().openImageEditWithImageData(UnityPlayer.currentActivity, new AlbumEditorInfo.Builder().setImageData(data).setImagePath(url).setSaveAlbum(saveFlag).build(), new ActivitySDK.IImageEditorListener() {
            @Override
            public void onFail(int errorCode, String data) {
                LogUtil.d("OpenImageEdit onFail code" + errorCode + ", msg=" + data);
                if (listener != null) {
                    listener.onFail(errorCode, data);
                }
            }

            @Override
            public void onSuccess(byte[] result) {
                LogUtil.d("OpenImageEdit onSuccess");
                if (listener != null) {
                    // The edited image bytes reach the engine as the Base64 text produced by
                    // Base64Util, not as raw bytes.
                    listener.onSuccess(Base64Util.encode(result));
                }
            }
        });
    }

    /**
     * 把图片保存至相册
     *
     * @param data 图片数据
     * @param path 图片路径
     */
    public void SaveImageToPhotoAlbum(byte[] data, String path, final OnActivitySDKCallback.ISaveAlbumPhotoListener listener) {
        LogUtil.d("imagePath=" + path);
        if (data != null) {
            LogUtil.d("fileDataLength=" + data.length);
        }
        // data and path are passed to the SDK together, with no checks on either.
        ActivitySDK.getInstance().saveImageToPhotoAlbum(UnityPlayer.currentActivity, data, path, new ActivitySDK.ISaveAlbumPhotoListener() {
            @Override
            public void onFail(int errorCode, String data) {
                LogUtil.d("SaveImageToPhotoAlbum onFail code" + errorCode + ", msg=" + data);
                if (listener != null) {
                    listener.onFail(errorCode, data);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.d("SaveImageToPhotoAlbum onSuccess");
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * 获取客服用户信息
     */
    public void GetVipServiceUserInfo(final OnActivitySDKCallback.ICustomerServiceInfoBeanCallback listener) {
        LogUtil.d("GetVipServiceUserInfo");
        ActivitySDK.getInstance().chatAPI().getServiceUserInfoWithSuccess(new ICustomerServiceInfoBeanCallback() {
            @Override
            public void onFail(int errorCode, String data) {
                LogUtil.d("ReceiveServiceSingleMessage onFail code" + errorCode + ", msg=" + data);
                if (listener != null) {
                    listener.onFail(errorCode, data);
                }
            }

            @Override
            public void onSuccess(WMKefuServiceInfo wmKefuServiceInfo) {
                // The service info object is serialized with Gson for the engine. The
                // serialization runs twice, once for the log and again for the listener.
                String json = GsonUtil.getJsonString(wmKefuServiceInfo);
                LogUtil.d("ReceiveServiceSingleMessage onSuccess wmKefuServiceInfoJson=" + json);
                if (listener != null) {
                    listener.onSuccess(GsonUtil.getJsonString(wmKefuServiceInfo));
                }
            }
        });
    }

    /**
     * 游戏通过此接口监听客服在线状态
     */
    public void ServiceOnlineStatusUpdate(final OnActivitySDKCallback.ICustomerServiceOnlineListener listener) {
        LogUtil.d("ServiceOnlineStatusUpdate");
        // Registers a handler with the chat API, and each status change the SDK reports is
        // forwarded as a boolean.
        ActivitySDK.getInstance().chatAPI().serviceOnlineStatusUpdateHandler(new ICustomerServiceOnlineListener() {
            @Override
            public void onStatus(boolean isOnline) {
                LogUtil.d("ServiceOnlineStatusUpdate onStatus isOnline= " + isOnline);
                if (listener != null) {
                    listener.onStatus(isOnline);
                }
            }
        });
    }

    /**
     * 游戏监听客服发来的单条消息
     */
    public void ReceiveServiceSingleMessage(final OnActivitySDKCallback.ICustomerServiceReceiveMsgListener listener) {
        LogUtil.d("ReceiveServiceSingleMessage");
        ActivitySDK.getInstance().chatAPI().receiveServiceSingleMessage(new ICustomerServiceReceiveMsgListener<MXMessage>() {
            @Override
            public void onReceiveMsg(int type, int unreadCount, MXMessage mxMessage) {
                // Each message object is serialized to JSON, so the engine receives the type, the
                // unread count and the message as text.
                String json = GsonUtil.getJsonString(mxMessage);
                LogUtil.d("ReceiveServiceSingleMessage onReceiveMsg type= " + type + ", unreadCount= " + unreadCount + ",result= " + json);
                if (listener != null) {
                    listener.onReceiveMsg(type, unreadCount, json);
                }
            }
        });
    }

    /**
     * 领取活动奖励
     *
     * @param params     参数
     * @return 错误码
     */
    public int ReceiveActivityAwards(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("ReceiveActivityAwards params=" + params);
        // Same pattern as GetActivityAwardsStatus: -1 for empty params, otherwise
        // ActivityPlatformTool answers through listener.
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.ReceiveActivityAwards(params, listener);
        return 0;
    }

    /**
     * 获取活动奖励列表
     *
     * @param params     参数
     * @return 错误码
     */
    public int getActivityAwardsList(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getActivityAwardsList params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityAwardsList(params, listener);
        return 0;
    }

    /**
     * 获取活动详情
     *
     * @param params     参数
     * @return 错误码
     */
    public int getActivityDetail(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getActivityDetail params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        // Also passes mAppId, which stays null unless init found signature info.
        ActivityPlatformTool.getActivityDetail(mAppId, params, listener);
        return 0;
    }

    /**
     * 获取社区论坛数据
     *
     * @param params     参数
     * @return 错误码
     */
    public int getSocialForumData(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getSocialForumData params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        // Like getActivityDetail, this forwards mAppId along with params, so it depends on init
        // having run.
        ActivityPlatformTool.getSocialForumData(mAppId, params, listener);
        return 0;
    }

    /**
     * 根据类型获取活动列表
     *
     * @param params     参数
     * @return 错误码
     */
    public int getActivityListByTypes(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getActivityListByTypes params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityListByTypes(params, listener);
        return 0;
    }

    /**
     * 根据类型展示活动列表
     *
     * @param params     参数
     * @return 错误码
     */
    public int showActivityListByTypes(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("showActivityListByTypes params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        // The name parsed from params becomes mIdentifier before the list is shown, so later web
        // callbacks report that name.
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypes(params, listener);
        return 0;
    }

    /**
     * 根据类型及扩展参数展示活动列表
     *
     * @param params     参数
     * @return 错误码
     */
    public int showActivityListByTypesAndExtend(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("showActivityListByTypesAndExtend params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypesAndExtend(params, listener);
        return 0;
    }

    /**
     * 根据类型及扩展参数展示活动列表，并监听界面关闭
     *
     * @param params   参数
     * @param listener 回调
     * @param webViewCompleteListener 监听
     * @return 错误码
     */
    public int showActivityListByTypesExtendAndComplete(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener, final OnActivitySDKCallback.OnWebCompleteListener webViewCompleteListener) {
        LogUtil.d("showActivityListByTypesExtendAndComplete params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            // As in openWebViewByConfig, empty input still fires onComplete, so the engine is not
            // left waiting.
            if (webViewCompleteListener != null) {
                LogUtil.d("showActivityListByTypesExtendAndComplete onComplete params null");
                webViewCompleteListener.onComplete();
            }
            return -1;
        }
        // The identifier is set before delegating, and both listeners are handed on to
        // ActivityPlatformTool.
        setIdentifier(BridgeParamsTool.parseMessageFromParams(params));
        ActivityPlatformTool.showActivityListByTypesExtendAndComplete(params, listener, webViewCompleteListener);
        return 0;
    }

    /**
     * 获取活动数据
     *
     * @param params     参数
     * @return 错误码
     */
    public int getActivityData(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getActivityData params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityData(mAppId, params, listener);
        return 0;
    }

    /**
     * 根据游戏用户信息获取活动数据
     *
     * @param params     参数
     * @return 错误码
     */
    public int GetActivityDataWithGameUserInfo(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getActivityData params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        // Uses the game-user-info route in ActivityPlatformTool and passes mAppId in the same way
        // as getActivityData.
        ActivityPlatformTool.getActivityDataWithGameUserInfo(mAppId, params, listener);
        return 0;
    }

    /**
     * 获取活动列表
     *
     * @param params     参数
     * @return 错误码
     */
    public int getActivityList(final String params, final OnActivitySDKCallback.OnActivityDataCallback listener) {
        LogUtil.d("getActivityList params=" + params);
        if (android.text.TextUtils.isEmpty(params)) {
            return -1;
        }
        ActivityPlatformTool.getActivityList(mAppId, params, listener);
        return 0;
    }

    /**
     * 申请权限
     *
     * @param permissionType 权限类型
     */
    public void RequestPermission(int permissionType, final OnActivitySDKCallback.IRequestPermissionListener listener) {
        LogUtil.d("permissionType=" + permissionType);
        // The callback's own permissionType parameter hides the method's, so the value that is
        // logged and forwarded is the one the SDK reports.
        ActivitySDK.getInstance().requestPermission(UnityPlayer.currentActivity, permissionType, new ActivitySDK.IRequestPermissionListener() {
            @Override
            public void onRequestResult(int permissionType, int permissionStatus) {
                LogUtil.d("permissionType=" + permissionType + ", permissionStatus=" + permissionStatus);
                if (listener != null) {
                    listener.onRequestResult(permissionType, permissionStatus);
                }
            }
        });
    }

    /**
     * 跳转到手机系统设置界面
     */
    public void JumpToPermissionSetting() {
        LogUtil.d("JumpToPermissionSetting");
        ActivitySDK.getInstance().jumpToPermissionSetting(UnityPlayer.currentActivity);
    }

    /**
     * 检查权限状态
     *
     * @param permissionType 权限类型
     * @return 权限状态
     */
    public int CheckPermissionStatus(int permissionType) {
        LogUtil.d("permissionType=" + permissionType);
        // Synchronous: the status comes straight from the SDK for the current Unity activity.
        int status = ActivitySDK.getInstance().checkPermissionStatus(UnityPlayer.currentActivity, permissionType);
        LogUtil.d("status=" + status);
        return status;
    }

    /**
     * 关闭视频播放器
     */
    public void CloseVideoPlayer() {
        LogUtil.d("CloseVideoPlayer");
        ActivitySDK.getInstance().closeVideoPlayer();
    }

    /**
     * 播放视频
     *
     * @param path     视频路径
     * @param listener 回调
     */
    public void PlayVideoWithPath(String path, final OnActivitySDKCallback.IVodShowListener listener) {
        LogUtil.d("imagePath=" + path);
        // Both outcomes are forwarded as they arrive, and a null listener ignores them.
        ActivitySDK.getInstance().playVideoWithPath(UnityPlayer.currentActivity, path, new IVodShowListener() {
            @Override
            public void onComplete() {
                LogUtil.d("PlayVideoWithPath onSuccess");
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onFail(int errorCode, String data) {
                LogUtil.d("PlayVideoWithPath onFail code" + errorCode + ", msg=" + data);
                if (listener != null) {
                    listener.onFail(errorCode, data);
                }
            }
        });
    }

    /**
     * 设置存储权限名称资源id
     *
     * @param permissionType 权限类型
     * @param resIdsListJson 权限资源id列表
     */
    public void SetReadExternalStoragePermissionNameResId(int permissionType, String resIdsListJson) {
        LogUtil.d("SetReadExternalStoragePermissionNameResId permissionType=" + permissionType + ", resIdsListJson=" + resIdsListJson);
        // 权限类型104按103处理
        if (permissionType == ActivitySDK.PERMISSION_SAVE_ALBUM) {
            permissionType = ActivitySDK.PERMISSION_ALBUM;
        }
        // The type remapping above happens first, but an empty list string then returns without
        // touching the SDK.
        if (TextUtils.isEmpty(resIdsListJson)) {
            return;
        }
        List<String> list = new ArrayList<>();
        try {
            // resIdsListJson must be a JSON array, so ["a","b"] gives [a, b]. Unlike the other
            // parsers in this class, bad JSON is rethrown to the caller wrapped in a
            // RuntimeException.
            JSONArray jsonArray = new JSONArray(resIdsListJson);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Uses the application context and the permissionType as possibly remapped above.
        ActivitySDK.getInstance().configAPI().setReadExternalStoragePermissionNameResId(UnityPlayer.currentActivity.getApplicationContext(), permissionType, list);
    }

    /**
     * 开启Android 13权限名称
     *
     * @param open       是否开启
     */
    public void OpenAndroid13PermissionName(boolean open) {
        LogUtil.d("OpenAndroid13PermissionName open=" + open);
        ActivitySDK.getInstance().configAPI().openAndroid13PermissionName(open);
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first used, and only getInstance uses it.
     */
    private static class Holder {
        public final static ActivityUnityAgent INSTANCE = new ActivityUnityAgent();
    }
}
