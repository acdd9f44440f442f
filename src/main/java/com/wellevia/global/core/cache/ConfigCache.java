/*
 * Stores config and other beans as JSON files through JsonCache and reads them back, either
 * synchronously or through callbacks, from one process-wide instance. The init config and the
 * third-party account config use file names keyed by the current session id, with a fallback name
 * when there is no session. The other entries use fixed names in the app's files, cache or
 * external cache directory. loadAllConfigAsync reads both session-keyed files on an IO thread and
 * hands one combined result to the main thread.
 */
package com.wellevia.global.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.data.config.SessionInfo;
import com.wellevia.global.base.util.Logger2;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.JsonCache;
import com.wellevia.global.login.ThirdAccountConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCache {

    private ConfigCache() {

    }

    /**
     * Lazy holder idiom: the instance is created the first time getInstance touches Holder, and
     * JVM class initialization makes that one-time creation thread-safe.
     */
    private static class Holder {
        private static ConfigCache instance = new ConfigCache();
    }

    public static ConfigCache getInstance() {
        return Holder.instance;
    }


    /**
     * This entry lives in the files directory rather than the cache directory, so Android's cache
     * clearing does not remove it.
     */
    public void saveIpLocation(Context context, Map<String, String> ipGeoInfo) {
        JsonCache.saveJson(getFilesFile(context, "WelleVia_IpLocationData"), ipGeoInfo);
    }


    /**
     * The anonymous TypeToken carries the generic HashMap<String, String> type, which a plain
     * Class object cannot express.
     */
    public void loadIpLocation(Context context, JsonCache.JsonCacheCallback<HashMap<String, String>> callback) {
        JsonCache.loadJson(getFilesFile(context, "WelleVia_IpLocationData"), new TypeToken<HashMap<String, String>>() {
        }.getType(), callback);
    }

    /**
     * The file name includes the session id when one is set. For example, session "abc" gives
     * SDKInitCache_2.40.1-abc. A null or empty id gives the bare name. The save method and both
     * load methods build the name the same way, so a file saved under one session is not found
     * after the session id changes.
     */
    public void saveInitConfig(Context context, GetConfigBean config) {
        String sessionId = SessionInfo.getInstance().getSessionId();
        String fileName;
        if (!TextUtils.isEmpty(sessionId)) {
            fileName = "SDKInitCache_2.40.1-" + sessionId;
            Logger2.info("setInitConfigAsy = " + fileName);
        } else {
            fileName = "SDKInitCache_2.40.1";
        }
        JsonCache.saveJson(getCacheFile(context, fileName), config);
    }

    /**
     * Callback form of loadInitConfig. It resolves the same session-keyed file and leaves
     * threading and delivery to JsonCache.
     */
    public void loadInitConfigAsync(Context context, JsonCache.JsonCacheCallback<GetConfigBean> callback) {
        String sessionId = SessionInfo.getInstance().getSessionId();
        String fileName;
        if (!TextUtils.isEmpty(sessionId)) {
            fileName = "SDKInitCache_2.40.1-" + sessionId;
            Logger2.info("getInitConfigAsy = " + fileName);
        } else {
            fileName = "SDKInitCache_2.40.1";
        }
        JsonCache.loadJson(getCacheFile(context, fileName), GetConfigBean.class, callback);
    }

    /**
     * Uses the same session-based naming as saveInitConfig with the ThirdAccountCache prefix, so
     * it has the same dependence on an unchanged session id.
     */
    public void saveThirdConfig(Context context, ThirdAccountConfig config) {
        String sessionId = SessionInfo.getInstance().getSessionId();
        String fileName;
        if (!TextUtils.isEmpty(sessionId)) {
            fileName = "ThirdAccountCache_2.40.1-" + sessionId;
            Logger2.info("setThirdConfigAsy = " + fileName);
        } else {
            fileName = "ThirdAccountCache_2.40.1";
        }
        JsonCache.saveJson(getCacheFile(context, fileName), config);
    }

    public void loadThirdConfigAsync(Context context, JsonCache.JsonCacheCallback<ThirdAccountConfig> callback) {
        String sessionId = SessionInfo.getInstance().getSessionId();
        String fileName;
        if (!TextUtils.isEmpty(sessionId)) {
            fileName = "ThirdAccountCache_2.40.1-" + sessionId;
            Logger2.info("getThirdConfigAsy = " + fileName);
        } else {
            fileName = "ThirdAccountCache_2.40.1";
        }

        JsonCache.loadJson(getCacheFile(context, fileName), ThirdAccountConfig.class, callback);
    }

    /**
     * Both synchronous loads run on the IO scheduler, and the result or error is delivered on the
     * Android main thread. Because the Observer is untyped, onNext receives Object and casts it to
     * AllConfigBean. If the callback is null, the outcome is simply dropped.
     */
    public void loadAllConfigAsync(Context context, JsonCache.JsonCacheCallback<AllConfigBean> callback) {
        Observable.create(emitter -> emitAllConfig(context, emitter))
                .subscribeOn(Schedulers.io()) // 子线程执行
                .observeOn(AndroidSchedulers.mainThread())  // 在ui线程回调
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object obj) {
                        deliverSuccess((AllConfigBean) obj);
                    }

                    public void deliverSuccess(AllConfigBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receives both the IOExceptions raised in emitAllConfig and any exception
                        // thrown while reading the files.
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A null from either synchronous load becomes an IOException. The init config is checked
     * first, so when both files are missing the error names only the init config. onNext and
     * onComplete fire only when both beans loaded. Anything thrown inside reaches onError through
     * Observable.create.
     */
    private void emitAllConfig(Context context, ObservableEmitter emitter) throws Exception {
        GetConfigBean configBean = loadInitConfig(context);
        ThirdAccountConfig thirdConfig = loadThirdConfig(context);
        if (configBean == null) {
            emitter.onError(new IOException("initConfig cache file is no exits!"));
        } else if (thirdConfig == null) {
            emitter.onError(new IOException("thirdConfig cache file is no exits!"));
        } else {
            emitter.onNext(new AllConfigBean(configBean, thirdConfig));
            emitter.onComplete();
        }
    }


    /**
     * 切勿在主线程中调用，会有IO接口调用， 可造成主线程假死
     */
    public GetConfigBean loadInitConfig(Context context) {
        // Builds the same file name as saveInitConfig, then blocks while JsonCache reads and
        // parses the file.
        String sessionId = SessionInfo.getInstance().getSessionId();
        String fileName;
        if (!TextUtils.isEmpty(sessionId)) {
            fileName = "SDKInitCache_2.40.1-" + sessionId;
            Logger2.info("getInitConfigSyn = " + fileName);
        } else {
            fileName = "SDKInitCache_2.40.1";
        }
        return JsonCache.loadJson(getCacheFile(context, fileName), GetConfigBean.class);
    }

    /**
     * 切勿在主线程中调用，会有IO接口调用， 可造成主线程假死
     */
    public ThirdAccountConfig loadThirdConfig(Context context) {
        // Mirrors loadInitConfig for the third-party account file, including the fallback name
        // when there is no session.
        String sessionId = SessionInfo.getInstance().getSessionId();
        String fileName;
        if (!TextUtils.isEmpty(sessionId)) {
            fileName = "ThirdAccountCache_2.40.1-" + sessionId;
            Logger2.info("getThirdConfigSyn = " + fileName);
        } else {
            fileName = "ThirdAccountCache_2.40.1";
        }
        return JsonCache.loadJson(getCacheFile(context, fileName), ThirdAccountConfig.class);
    }


    /**
     * Country code and announcement lists are stored in the external cache directory, while most
     * other entries use the internal one.
     */
    public void saveCountryCode(Context context, CountryCodeBean countryCode) {
        JsonCache.saveJson(getExternalCacheFile(context, "WelleVia_CountryCodeCache"), countryCode);
    }

    public void loadCountryCodeAsync(Context context, JsonCache.JsonCacheCallback<CountryCodeBean> callback) {
        JsonCache.loadJson(getExternalCacheFile(context, "WelleVia_CountryCodeCache"), CountryCodeBean.class, callback);
    }

    /**
     * Stored as a JSON string array under a fixed name with no session suffix, so it is shared
     * across sessions.
     */
    public void saveLoggedEvents(Context context, List<String> events) {
        JsonCache.saveJson(getCacheFile(context, "WelleVia_LoggedEvents"), events);
    }

    public void loadLoggedEventsAsync(Context context, JsonCache.JsonCacheCallback<List<String>> callback) {
        JsonCache.loadJson(getCacheFile(context, "WelleVia_LoggedEvents"), new TypeToken<List<String>>() {
        }.getType(), callback);
    }


    public void saveAnnounce(Context context, int label, AnnounceList announceList) {
        // Only label == 1 selects the "before" file, and every other value goes to "after".
        // loadAnnounceAsync uses the same mapping.
        if (label == 1) {
            JsonCache.saveJson(getExternalCacheFile(context, "AnnounceCache_before"), announceList);
        } else {
            JsonCache.saveJson(getExternalCacheFile(context, "AnnounceCache_after"), announceList);
        }
    }

    public void loadAnnounceAsync(Context context, int label, JsonCache.JsonCacheCallback<AnnounceList> callback) {
        File file = label == 1 ?
                getExternalCacheFile(context, "AnnounceCache_before") :
                getExternalCacheFile(context, "AnnounceCache_after");
        // The TypeToken-free overload is enough here because AnnounceList is a concrete,
        // non-generic class.
        JsonCache.loadJson(file, AnnounceList.class, callback);
    }

    /**
     * These three helpers only build a File path inside the chosen app directory; creating or
     * reading the file is left to JsonCache.
     */
    private File getCacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    private File getFilesFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    private File getExternalCacheFile(Context context, String fileName) {
        return new File(context.getExternalCacheDir(), fileName);
    }


}
