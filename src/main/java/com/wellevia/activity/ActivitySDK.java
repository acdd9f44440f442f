/*
 * Singleton entry point that ties the game to event web pages, back-end activity data, the live
 * show and device services. The open* and show* methods record the page's kind, config and survey
 * listener, then start ActivityWebActivity; the page reports back through onPageOpened,
 * onPageClosed, onJsAction and onJsResponse, which keep mPage and the pending JS answers in step.
 * Every back-end request goes through call, which adds the game user's fields and the language and
 * picks the host from ActivityConfigAPI at the moment of the call. init must run first: before it
 * there is no context, so cached pages are not found and no user fields are sent.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.activity.audio.AudioAPI;
import com.wellevia.activity.album.ImageEditActivity;
import com.wellevia.activity.album.PhotoAlbum;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.bean.open.WebViewConfig;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatAPI;
import com.wellevia.activity.cos.CosAPI;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.SdkManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityHttp;
import com.wellevia.activity.permission.PermissionActivity;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowController;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.voice.VoiceAPI;
import com.wellevia.activity.video.vod.VodPlayerActivity;
import com.wellevia.activity.web.ActivityWebActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import okio.ByteString;

/**
 * The Activity SDK: event web pages with their JS bridge, activity data from the activity back
 * end, and the live show.
 */
public class ActivitySDK {
    private static final String TAG = "ActivitySDK";
    /** Kinds of page queryCurrentlyOpenedWebView reports; 0 when none is open. */
    public static final int PAGE_NONE = 0;
    public static final int PAGE_WEB = 1;
    public static final int PAGE_SURVEY = 2;
    public static final int PAGE_LIVE = 3;
    /** The SDK's permission types (requestPermission, checkPermissionStatus)... */
    public static final int PERMISSION_CAMERA = 101;
    public static final int PERMISSION_MICROPHONE = 102;
    public static final int PERMISSION_ALBUM = 103;
    public static final int PERMISSION_SAVE_ALBUM = 104;
    /** ...and the statuses they report. */
    public static final int PERMISSION_UNKNOWN_TYPE = -1;
    public static final int PERMISSION_DENIED = 0;
    public static final int PERMISSION_GRANTED = 1;
    private static final String PAGE_CACHE = "activity_pages";
    /** The Activity SDK's version, its task version at the DFGA collector. */
    public static final String SDK_VERSION = "1.29.1";
    /**
     * Created eagerly with an empty ActivityConfig in mConfig, so listener checks in the page
     * callbacks see nulls instead of failing before init.
     */
    private static final ActivitySDK INSTANCE = new ActivitySDK();

    public interface OnWebCloseListener { void onWebClose(); }
    public interface OnJsActionListener { void onJsAction(String action, ResultCallBack callBack); }
    public interface OnSurveyFinishListener { void onSurveyFinish(String surveyId, String answerId); }
    public interface OnJsResponseListener { void onJsResponse(String response); }
    public interface OnWebCompleteListener { void onComplete(); }
    public interface OnActivityListListener { void onActivityList(boolean isSuccess, String data); }
    public interface OnActivityDataListener { void onActivityData(boolean isSuccess, String data); }
    public interface OnActivityDetailListener { void onActivityDetail(boolean isSuccess, String data); }
    public interface OnActivityListByTypeListener { void onSuccess(String data); void onFail(int code, String msg); }
    public interface OnActivityAwardsListListener extends OnActivityListByTypeListener { }
    public interface OnShowActivityListByTypeListener { void onSuccess(); void onFail(int code, String msg); }
    public interface OnGetArticleMaterialStatusListListener { void onFail(int code, String msg); void onSuccess(boolean exist); }
    public interface OnGetArticleMaterialActIdListListener { void onFail(int code, String msg); void onSuccess(List<String> list); }
    public interface OnRolesListener { void onSuccess(List<RoleBean> roles); void onFail(int code, String msg); }
    public interface OnRedeemListener { void onSuccess(); void onFail(int code, String msg); }
    public interface IOpenDeeplinkUrlListener { void onFail(int code, String msg); void onSuccess(); }
    public interface IImageEditorListener { void onFail(int code, String msg); void onSuccess(byte[] image); }
    public interface ISaveAlbumPhotoListener { void onFail(int code, String msg); void onSuccess(); }
    public interface IRequestPermissionListener { void onRequestResult(int permissionType, int permissionStatus); }
    public interface IOnOpenShareCommunityWithUrlListener { void onFail(int code, String msg); }

    /**
     * Holds the domains and language that host(), momentHost() and call() read on every request,
     * so setters called after init take effect on the next call.
     */
    private final ActivityConfigAPI mConfigAPI = new ActivityConfigAPI();
    private final ChatAPI mChatAPI = new ChatAPI();
    /**
     * The method references read the activity domain each time they are used, not once here.
     */
    private final AudioAPI mAudioAPI = new AudioAPI(this::host);
    private final VoiceAPI mVoiceAPI = new VoiceAPI(this::host, () -> this.mContext);
    private final LiveShowController mLiveShow = new LiveShowController();
    /**
     * Pending nativeToJs answers keyed by message id; an entry leaves when its answer arrives or
     * when the page closes.
     */
    private final Map<String, OnJsResponseListener> mJsResponses = new HashMap<>();
    private Context mContext;
    private ActivityConfig mConfig = new ActivityConfig();
    /** The file storage: at the host SetCosHost gives, else the activity host. */
    private final CosAPI mCosAPI = new CosAPI(() -> mContext, () -> TextUtils.isEmpty(mConfigAPI.mWosDomain) ? host() : mConfigAPI.mWosDomain, this::appKey);
    private ActivityWebActivity mPage;
    private int mPageKind;
    private WebViewConfig mPageConfig;
    private OnSurveyFinishListener mSurveyListener;
    /**
     * Counter behind nativeToJs message ids: the first message is "msg_1", the next "msg_2".
     */
    private int mMsgId;
    /** Raised by each show and by abortShowingActivityList; a list answer for an older one is dropped. */
    private int mShowToken;

    public static ActivitySDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ActivityConfig config) {
        // Keeps the application context, so the singleton outlives the activity passed in without
        // holding it.
        mContext = context.getApplicationContext();
        mConfig = config;
        // Host and language are copied only when set, so a config that leaves them null keeps what
        // configAPI() setters stored earlier; a non-null value replaces them.
        if (config.mActivityHost != null) {
            mConfigAPI.mActivityDomain = config.mActivityHost;
        }
        if (config.mLanguage != null) {
            mConfigAPI.mLanguage = config.mLanguage;
        }
        Logger.setDebug();
        DfgaManager.getInstance().init(null);
        DfgaManager.getInstance().initAppInfo(mContext, SDK_VERSION);
        mChatAPI.init(mContext);
    }

    public ActivityConfigAPI configAPI() {
        return mConfigAPI;
    }

    public ChatAPI chatAPI() {
        return mChatAPI;
    }

    public CosAPI cosAPI() {
        return mCosAPI;
    }

    /** The game's activity hands on its activity results (the pickers' answers). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCosAPI.onActivityResult(requestCode, resultCode, data);
    }

    public AudioAPI audioAPI() {
        return mAudioAPI;
    }

    public VoiceAPI voiceAPI() {
        return mVoiceAPI;
    }

    // ---- web pages ----

    public void showWebViewWithConfig(Activity activity, WebViewConfig config) {
        // Only this entry reports the url as a custom event; surveys and live pages start with the
        // open report in openPage alone.
        DfgaManager.getInstance().reportCustomizeWebUrl("showWebViewWithConfig", new JSONObject(Collections.singletonMap("url", config.url)));
        openPage(activity, PAGE_WEB, config, null);
    }

    public void showSurveyConfig(Activity activity, WebViewConfig config, Map<String, String> extraParams, OnSurveyFinishListener listener) {
        if (extraParams != null) {
            // Extra parameters overwrite config params of the same key and become query parameters
            // of the survey page.
            config.params.putAll(extraParams);
        }
        openPage(activity, PAGE_SURVEY, config, listener);
    }

    public void openCommonLiveShowViewWithConfig(Activity activity, WebViewConfig config) {
        openPage(activity, PAGE_LIVE, config, null);
    }

    private void openPage(Activity activity, int kind, WebViewConfig config, OnSurveyFinishListener surveyListener) {
        // A cached copy replaces the remote url before the query is built, so the parameters are
        // appended to the file address too.
        Uri.Builder url = Uri.parse(cachedOr(config.url)).buildUpon();
        if (config.params != null) {
            for (Map.Entry<String, String> e : config.params.entrySet()) {
                url.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        // Kind, config and survey listener are stored before the page starts because onPageOpened
        // and onSurveyFinish read them later; a non-survey open sets the survey listener to null.
        mPageKind = kind;
        mPageConfig = config;
        mSurveyListener = surveyListener;
        SdkManager.getInstance().setHostActivity(activity);
        DfgaManager.getInstance().reportStartOpenWebUrl(activity, config.url, String.valueOf(kind));
        activity.startActivity(new Intent(activity, ActivityWebActivity.class).putExtra(ActivityWebActivity.EXTRA_URL, url.build().toString()));
    }

    /** The page's file from the SDK's cache when preDownloadHtmlResource fetched this url, else url. */
    private String cachedOr(String url) {
        File file = pageFile(url);
        // Cached only when preDownloadHtmlResource hashed the identical address; the same page
        // named by a different host or with other query text misses and loads remotely.
        return file != null && file.exists() ? Uri.fromFile(file).toString() : url;
    }

    /** The cached page of url: its file is named by the SHA-256 of the whole address. */
    private File pageFile(String url) {
        // Null before init or for an empty url, which makes cachedOr fall back to the url. The
        // name is the 64 hex digits of the SHA-256 digest of the url's UTF-8 bytes.
        return mContext == null || TextUtils.isEmpty(url) ? null
                : new File(new File(mContext.getCacheDir(), PAGE_CACHE), ByteString.encodeUtf8(url).sha256().hex());
    }

    public void onPageOpened(ActivityWebActivity page) {
        mPage = page;
        SdkManager.getInstance().setCurrentActivity(page);
        // Reports the url as given by the caller, not the cached or parameterised address the page
        // loaded.
        DfgaManager.getInstance().reportActWebShow(mPageConfig == null ? null : mPageConfig.url, String.valueOf(mPageKind));
    }

    public void onPageFinished(String url) {
        DfgaManager.getInstance().reportFinishOpenWebUrl(url, "1");
    }

    public void onPageError(String url, String error) {
        DfgaManager.getInstance().reportErrorOpenWebUrl(url, "0", error);
    }

    /** A custom event the page reports (json: its parameters). */
    public void onPageReport(String key, String json) {
        JSONObject params = null;
        try {
            // Malformed or empty json leaves params null, and the event is still reported without
            // parameters.
            params = new JSONObject(json);
        } catch (Exception e) {
            Log.w(TAG, "page report " + key + " without parameters: " + json);
        }
        DfgaManager.getInstance().reportCustom(key, params);
    }

    public void onPageClosed(ActivityWebActivity page) {
        // A close from a page that has already been replaced by a newer one is ignored, so it
        // cannot clear the newer page's state or fire its listeners.
        if (mPage != page) {
            return;
        }
        mPage = null;
        // Pending nativeToJs listeners are dropped without being called; any later answer for
        // their ids is ignored.
        mJsResponses.clear();
        SdkManager.getInstance().setCurrentActivity(null);
        // Captured before the listeners run, so the complete listener belongs to the page that
        // just closed even if the close listener opens another page.
        WebViewConfig config = mPageConfig;
        if (mConfig.mOnWebCloseListener != null) {
            mConfig.mOnWebCloseListener.onWebClose();
        }
        if (config != null && config.onWebCompleteListener != null) {
            config.onWebCompleteListener.onComplete();
        }
    }

    public void onJsAction(final ActivityWebActivity page, final String callbackId, String action) {
        if (mConfig.mOnJsActionListener == null) {
            Log.w(TAG, "no OnJsActionListener for " + action);
            return;
        }
        // The game answers through the callback; the value goes back to the same page as a quoted
        // JS string together with the page's callback id.
        mConfig.mOnJsActionListener.onJsAction(action, value ->
                page.runScript("window.onNativeResult(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(value) + ")"));
    }

    public void onJsResponse(String msgId, String response) {
        // Removing the entry means each message id is answered once; a repeated or unknown id does
        // nothing.
        OnJsResponseListener listener = mJsResponses.remove(msgId);
        if (listener != null) {
            listener.onJsResponse(response);
        }
    }

    public void onSurveyFinish(String surveyId, String answerId) {
        // Set only when the open page came from showSurveyConfig.
        if (mSurveyListener != null) {
            mSurveyListener.onSurveyFinish(surveyId, answerId);
        }
    }

    /** Sends an event to the open page; its answer reaches listener. Dropped when no page is open. */
    public void nativeToJs(String json, OnJsResponseListener listener) {
        // The listener is not called when no page is open.
        if (mPage == null) {
            Log.w(TAG, "nativeToJs: no page open");
            return;
        }
        // The id is registered before the script runs, so an answer for it finds the listener in
        // the map.
        String msgId = "msg_" + (++mMsgId);
        mJsResponses.put(msgId, listener);
        mPage.runScript("window.onNativeEvent(" + JSONObject.quote(msgId) + "," + JSONObject.quote(json) + ")");
    }

    /** Runs an action in the open page; webViewName empty means the page open now (one at a time). */
    public boolean executeWebViewAction(String webViewName, String action) {
        // False tells the caller nothing ran because no page is open.
        if (mPage == null) {
            return false;
        }
        mPage.runScript("window.onWebViewAction(" + JSONObject.quote(action) + ")");
        return true;
    }

    public int queryCurrentlyOpenedWebView() {
        // mPageKind outlives the page, so the null check on mPage is what reports PAGE_NONE after
        // a close.
        return mPage == null ? PAGE_NONE : mPageKind;
    }

    public void close() {
        if (mPage != null) {
            // The page's own close callback then clears mPage and calls the listeners.
            mPage.finish();
        }
    }

    public void setGameUserInfo(Context context, GameUserInfo info) {
        GameUserInfoHolder.getInstance().setGameUserInfo(context, info);
    }

    /** Fetches the pages' files (names under the host's /activity/page/, or urls) into the SDK's cache. */
    public void preDownloadHtmlResource(Context context, final List<String> pages) {
        // Downloads run one after another on a new thread and the method returns at once; failures
        // are only logged.
        new Thread(() -> {
            for (String page : pages) {
                // A page name such as "list.html" becomes host() + "/activity/page/list.html", the
                // same address showActivityListByTypesExtendAndComplete opens, so its file name
                // hashes the same while the host stays unchanged.
                String url = page.startsWith("http") ? page : host() + "/activity/page/" + page;
                File file = pageFile(url);
                // With no context pageFile is null and the page is skipped without a download.
                if (file != null && !ActivityHttp.download(url, file)) {
                    Log.w(TAG, "preDownloadHtmlResource failed: " + url);
                }
            }
        }).start();
    }

    // ---- activity data ----

    private String host() {
        return mConfigAPI.mActivityDomain;
    }

    private String appId() {
        // "First" follows the map's own iteration order, which is insertion order only for ordered
        // maps such as LinkedHashMap. Null when no signature info is configured.
        return mConfig.mSignatureInfo == null || mConfig.mSignatureInfo.isEmpty() ? null : mConfig.mSignatureInfo.keySet().iterator().next();
    }

    /** The app key of the first signature entry: the key content is encrypted with. */
    private String appKey() {
        return mConfig.mSignatureInfo == null || mConfig.mSignatureInfo.isEmpty() ? null : mConfig.mSignatureInfo.values().iterator().next();
    }

    /** Sends params with the game user's info and the language to path on host (or to a full url). */
    private void call(String host, String path, Map<String, String> params, boolean withUser, boolean isGet, ActivityHttp.Listener listener) {
        // A LinkedHashMap keeps the caller's keys first, then the user fields and the language in
        // the order added.
        Map<String, String> all = new LinkedHashMap<>(params);
        // User fields are skipped before init. Each empty field is left out, and a set one
        // replaces a caller value of the same key.
        if (withUser && mContext != null) {
            GameUserInfo user = GameUserInfoHolder.getInstance().getGameUserInfoBean(mContext);
            putIfSet(all, "uid", user.getUid());
            putIfSet(all, "token", user.getToken());
            putIfSet(all, "serverId", user.getServiceId());
            putIfSet(all, "roleId", user.getRoleId());
        }
        // The language always comes from configAPI and overrides a "language" key in params.
        putIfSet(all, "language", mConfigAPI.mLanguage);
        String url = path != null && path.startsWith("http") ? path : host + (path == null ? "" : path);
        ActivityHttp.request(url, all, isGet, listener);
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads key/value pairs; an odd trailing key is ignored, and a pair with an empty value is
        // left out, so params("appId", null, "types", "1,2") yields only types=1,2.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            putIfSet(map, keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String join(List<?> list) {
        // [1, 2] becomes "1,2"; an empty list gives "", which params then leaves out.
        return TextUtils.join(",", list);
    }

    public void getActivityList(Context context, String appId, final OnActivityListListener listener) {
        call(host(), "/activity/list", params("appId", appId), true, true,
                (code, msg, data) -> listener.onActivityList(code == 0, code == 0 ? data : msg));
    }

    public void getActivityListByTypes(Activity activity, List<Integer> types, final OnActivityListByTypeListener listener) {
        listByTypes("/activity/list", types, listener);
    }

    public void getActivityAwardsList(Activity activity, List<Integer> types, final OnActivityAwardsListListener listener) {
        listByTypes("/activity/awards/list", types, listener);
    }

    private void listByTypes(String path, List<Integer> types, final OnActivityListByTypeListener listener) {
        // Both list routes share this call and differ only in path; the appId is the one from the
        // signature info, not a caller argument.
        call(host(), path, params("appId", appId(), "types", join(types)), true, true, (code, msg, data) -> {
            if (code == 0) {
                listener.onSuccess(data);
            } else {
                listener.onFail(code, msg);
            }
        });
    }

    public void getActivityAwardsStatusWithType(Context context, List<String> types, OnActivityDataListener listener) {
        call(host(), "/activity/awards/status", params("appId", appId(), "types", join(types)), true, true, dataAnswer(listener));
    }

    public void receiveActivityAwardsWithId(Context context, String activityId, OnActivityDataListener listener) {
        // Sent with isGet false, unlike the status query above.
        call(host(), "/activity/awards/receive", params("appId", appId(), "activityId", activityId), true, false, dataAnswer(listener));
    }

    private static ActivityHttp.Listener dataAnswer(final OnActivityDataListener listener) {
        return (code, msg, data) -> listener.onActivityData(code == 0, code == 0 ? data : msg);
    }

    /** Data of an activity page's own route (url: a path on the activity host, or a full url). */
    public void getActivityData(Context context, String url, String appId, Map<String, String> params, boolean encrypt, boolean isGet, OnActivityDataListener listener) {
        Map<String, String> all = new LinkedHashMap<>(params);
        putIfSet(all, "appId", appId);
        // withUser is false here, so only the caller's params, the appId and the language are
        // sent; the WithGameUserInfo variant below adds the user fields.
        call(host(), url, all, false, isGet, dataAnswer(listener));
    }

    public void getActivityDataWithGameUserInfo(Context context, String url, String appId, Map<String, String> params, boolean encrypt, boolean isGet, OnActivityDataListener listener) {
        Map<String, String> all = new LinkedHashMap<>(params);
        putIfSet(all, "appId", appId);
        call(host(), url, all, true, isGet, dataAnswer(listener));
    }

    public void getSocialForumData(Context context, String url, String appId, Map<String, String> params, boolean isGet, OnActivityDataListener listener) {
        Map<String, String> all = new LinkedHashMap<>(params);
        putIfSet(all, "appId", appId);
        call(momentHost(), url, all, true, isGet, dataAnswer(listener));
    }

    private String momentHost() {
        // The social forum host falls back to the activity host when no moment domain is set.
        return TextUtils.isEmpty(mConfigAPI.mMomentDomain) ? host() : mConfigAPI.mMomentDomain;
    }

    public void getActivityDetail(Context context, String appId, String activityId, final OnActivityDetailListener listener) {
        call(host(), "/activity/detail", params("appId", appId, "activityId", activityId), true, true,
                (code, msg, data) -> listener.onActivityDetail(code == 0, code == 0 ? data : msg));
    }

    public void showActivityListByTypes(Activity activity, List<Integer> types, OnShowActivityListByTypeListener listener) {
        showActivityListByTypesExtendAndComplete(activity, types, new HashMap<>(), listener, null);
    }

    public void showActivityListByTypesAndExtend(Activity activity, List<Integer> types, Map<String, String> extend, OnShowActivityListByTypeListener listener) {
        showActivityListByTypesExtendAndComplete(activity, types, extend, listener, null);
    }

    /** Opens the list page when the back end has activities of these types; complete hears the page close. */
    public void showActivityListByTypesExtendAndComplete(final Activity activity, final List<Integer> types, final Map<String, String> extend,
                                                         final OnShowActivityListByTypeListener listener, final OnWebCompleteListener complete) {
        // The token taken here is compared when the answer arrives; if another show or
        // abortShowingActivityList has raised mShowToken since, the answer is dropped. For example
        // show A takes 1, show B takes 2, and A's late answer sees 1 ≠ 2 and returns.
        final int token = ++mShowToken;
        call(host(), "/activity/list", params("appId", appId(), "types", join(types)), true, true, (code, msg, data) -> {
            if (token != mShowToken) {
                return;
            }
            // An empty list "[]" or missing data counts as failure with code -1, so the page opens
            // only when at least one activity came back.
            if (code != 0 || data == null || data.equals("[]")) {
                listener.onFail(code != 0 ? code : -1, code != 0 ? msg : "no activity of types " + types);
                return;
            }
            Map<String, String> pageParams = new LinkedHashMap<>(extend);
            // The types go to the page as a query parameter alongside the game's extend entries,
            // overriding an extend key of that name.
            pageParams.put("types", join(types));
            // This address matches what cacheActivityListByTypesAndExtend downloads, so openPage
            // serves the cached file when present.
            openPage(activity, PAGE_WEB, new WebViewConfig.Builder().setUrl(host() + "/activity/page/list.html")
                    .setParams(pageParams).setOnWebCompleteListener(complete).build(), null);
            // Called once the page has been started, not when it finishes loading.
            listener.onSuccess();
        });
    }

    /** Fetches the list page into the SDK's cache, so a later show opens it from there. */
    public void cacheActivityListByTypesAndExtend(Activity activity) {
        List<String> pages = new ArrayList<>();
        pages.add("list.html");
        preDownloadHtmlResource(activity, pages);
    }

    /** A show still waiting for its list is dropped. */
    public void abortShowingActivityList() {
        // Only the answer callback checks the token; a page already opened is not closed.
        mShowToken++;
    }

    public void getActivityMaterialActIdExist(List<String> types, final OnGetArticleMaterialStatusListListener listener) {
        getMaterialActIds(appId(), types, (code, msg, ids) -> {
            if (code == 0) {
                // True when the back end returned at least one activity id.
                listener.onSuccess(!ids.isEmpty());
            } else {
                listener.onFail(code, msg);
            }
        });
    }

    public void getArticleMaterialActIdListWithAppId(String appId, List<String> types, final OnGetArticleMaterialActIdListListener listener) {
        getMaterialActIds(appId, types, (code, msg, ids) -> {
            if (code == 0) {
                listener.onSuccess(ids);
            } else {
                listener.onFail(code, msg);
            }
        });
    }

    private interface ActIds { void onResult(int code, String msg, List<String> ids); }

    private void getMaterialActIds(String appId, List<String> types, final ActIds answer) {
        // Material lists use the board material host when set, else the activity host; no user
        // fields are sent.
        String host = TextUtils.isEmpty(mConfigAPI.mBoardMaterialHost) ? host() : mConfigAPI.mBoardMaterialHost;
        call(host, "/activity/material", params("appId", appId, "types", types == null ? null : join(types)), false, true, (code, msg, data) -> {
            List<String> ids = new ArrayList<>();
            try {
                // The data must be a JSON array of ids; anything else leaves ids empty.
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            } catch (Exception e) {
                // A parse failure turns a success code into -1 with a message, while a failing
                // answer keeps its own code and message with an empty list.
                if (code == 0) {
                    code = -1;
                    msg = "bad material list: " + data;
                }
            }
            answer.onResult(code, msg, ids);
        });
    }

    public void getRolesWithServerId(Context context, String userId, String token, String serverId, final OnRolesListener listener) {
        call(host(), "/activity/roles", params("userId", userId, "token", token, "serverId", serverId), false, true, (code, msg, data) -> {
            List<RoleBean> roles = null;
            try {
                // Gson yields null for null data, which leads to onFail below.
                roles = new Gson().fromJson(data, new TypeToken<List<RoleBean>>() {
                }.getType());
            } catch (Exception e) {
                msg = "bad role list: " + data;
            }
            if (code == 0 && roles != null) {
                listener.onSuccess(roles);
            } else {
                // A success code with no parsed roles is reported as -1.
                listener.onFail(code != 0 ? code : -1, msg);
            }
        });
    }

    public void redeemCodeVerify(Context context, String code, String extra, final OnRedeemListener listener) {
        // The result code is named resultCode because the lambda may not reuse the name of the
        // method's code parameter.
        call(host(), "/activity/redeem", params("appId", appId(), "code", code, "extra", extra), true, false, (resultCode, msg, data) -> {
            if (resultCode == 0) {
                listener.onSuccess();
            } else {
                listener.onFail(resultCode, msg);
            }
        });
    }

    // ---- live show ----

    public void openLiveShowView(Activity activity, LiveShowConfig config) {
        // Only the url and the player's screen share are taken from the config.
        mLiveShow.open(activity, config.liveUrl, config.playerScreenPercent);
    }

    public void openPortraitLiveShowView(Activity activity, String url) {
        mLiveShow.openPortrait(activity, url);
    }

    public void closeLiveShowView() {
        mLiveShow.close();
    }

    public void hideLiveShowView() {
        // The flag passed to hide tells the controller whether audio keeps playing; this variant
        // passes false.
        mLiveShow.hide(false);
    }

    public void hideLiveShowViewAndKeepAudio() {
        mLiveShow.hide(true);
    }

    public void showLiveShowView() {
        mLiveShow.show();
    }

    public void resumeLiveShowAudio() {
        mLiveShow.resumeAudio();
    }

    public void setLiveShowMute(boolean mute) {
        mLiveShow.setMute(mute);
    }

    public void setScreenOrientation(int orientation) {
        mLiveShow.setScreenOrientation(orientation);
    }

    // ---- services ----

    /** Posts the image (base64, field "image") with the game user to url on the social forum's host. */
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo info, final IOnOpenShareCommunityWithUrlListener listener) {
        // The image comes from the byte array or the file path; null when neither gives one.
        byte[] image = PhotoAlbum.imageOf(info.fileBytes, info.filePath);
        if (image == null) {
            listener.onFail(-1, "no image: " + info.filePath);
            return;
        }
        // The image is sent base64 without line breaks in the "image" field; the listener hears
        // only failures, never success.
        call(momentHost(), url, params("appId", appId(), "image", Base64.encodeToString(image, Base64.NO_WRAP)), true, false, (code, msg, data) -> {
            if (code != 0) {
                listener.onFail(code, msg);
            }
        });
    }

    /** Opens the deeplink when an app takes it, else the url; fails when no app takes either. */
    public void openDeeplinkUrl(Activity activity, DeeplinkBean bean, IOpenDeeplinkUrlListener listener) {
        // The deeplink is tried first and the url second; empty entries are skipped.
        for (String link : new String[]{bean.deeplink, bean.url}) {
            if (TextUtils.isEmpty(link)) {
                continue;
            }
            try {
                // ActivityNotFoundException means no installed app takes the link, so the loop
                // moves on to the next one.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                listener.onSuccess();
                return;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app takes " + link);
            }
        }
        // Reached when both links were empty or neither was taken.
        listener.onFail(-1, "no app takes " + bean.deeplink + " or " + bean.url);
    }

    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo info, IImageEditorListener listener) {
        byte[] image = PhotoAlbum.imageOf(info.imageData, info.imagePath);
        if (image == null) {
            listener.onFail(-1, "no image: " + info.imagePath);
            return;
        }
        // The editor returns its result through the listener, and saveAlbum is passed on to it.
        ImageEditActivity.open(activity, image, info.saveAlbum, listener);
    }

    /** Stores data (else the file at path) in the photo album, under path's file name when given. */
    public void saveImageToPhotoAlbum(Activity activity, byte[] data, String path, ISaveAlbumPhotoListener listener) {
        byte[] image = PhotoAlbum.imageOf(data, path);
        if (image == null) {
            listener.onFail(-1, "no image: " + path);
            return;
        }
        try {
            // With no path, a name of "IMG_" plus the current time in milliseconds and ".png" is
            // used; otherwise the path's file name.
            PhotoAlbum.save(activity, image, TextUtils.isEmpty(path) ? "IMG_" + System.currentTimeMillis() + ".png" : new File(path).getName());
            listener.onSuccess();
        } catch (IOException e) {
            // -2 marks a write failure, apart from -1 for a missing image; a null exception
            // message becomes "null".
            listener.onFail(-2, String.valueOf(e.getMessage()));
        }
    }

    /** Asks for the type's permissions unless all are granted (or the type is unknown); the status reaches listener. */
    public void requestPermission(Activity activity, int permissionType, IRequestPermissionListener listener) {
        int status = checkPermissionStatus(activity, permissionType);
        // Granted types and unknown types are answered at once; only a denied type starts the
        // permission screen.
        if (status != PERMISSION_DENIED) {
            listener.onRequestResult(permissionType, status);
            return;
        }
        PermissionActivity.request(activity, permissionType, mConfigAPI.permissionNames(permissionType), listener);
    }

    /** Opens this app's page in the system settings, where the player can grant permissions. */
    public void jumpToPermissionSetting(Activity activity) {
        // The settings page is addressed by a package: uri of this app.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** PERMISSION_GRANTED when all the type's permissions are granted, PERMISSION_UNKNOWN_TYPE for no SDK type. */
    public int checkPermissionStatus(Activity activity, int permissionType) {
        // The names come from configAPI, so game-named permissions and the Android 13 media switch
        // decide what is checked.
        String[] names = mConfigAPI.permissionNames(permissionType);
        if (names == null) {
            return PERMISSION_UNKNOWN_TYPE;
        }
        // A type the game mapped to an empty list has nothing to check and reports
        // PERMISSION_GRANTED.
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                return PERMISSION_DENIED;
            }
        }
        return PERMISSION_GRANTED;
    }

    public void playVideoWithPath(Activity activity, String path, IVodShowListener listener) {
        // The player screen reports to the listener; closeVideoPlayer ends it.
        VodPlayerActivity.play(activity, path, listener);
    }

    public void closeVideoPlayer() {
        VodPlayerActivity.close();
    }
}
