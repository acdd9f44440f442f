/*
 * Keeps SDK data as JSON files through FileJsonStore: announcements, country codes, init and
 * third-party login config, IP location data and logged event names. Each save and load pair
 * builds the same File from a fixed name and one of three base directories: the app cache dir, the
 * app files dir, or the dir from StorageUtil. Loads either run synchronously and return the
 * object, or go through FileJsonStore.loadAsync with a callback. loadAllConfigAsync reads both
 * config files off the main thread and hands the pair to the callback on the main thread.
 */
package com.wellevia.global.core.store;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.config.env.AppEnvironment;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.util.StorageUtil;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileJsonStore;
import com.wellevia.global.login.LoginConfig;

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

/**
 * 配置缓存
 */
public class ConfigCache {

    /**
     * The JVM loads the holder class only on the first getInstance call and initializes it once,
     * so only one ConfigCache is ever made, even when several threads make that first call
     * together.
     */
    private static class InstanceHolder {
        private static ConfigCache instance = new ConfigCache();
    }

    private ConfigCache() {

    }

    public static ConfigCache getInstance() {
        return InstanceHolder.instance;
    }

    private File cacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    private File filesDirFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    private File cacheDirFile(Context context, String fileName) {
        return new File(StorageUtil.getStorageDir(context), fileName);
    }

    /**
     * Both files are read before either is checked, and the init config is checked first, so when
     * both are missing the error names the init config. A null from loadInitConfig or
     * loadThirdConfig counts as a missing file and ends the stream with an IOException.
     */
    private void loadAllConfig(Context context, ObservableEmitter<AllConfigBean> emitter) throws Exception {
        GetConfigBean configBean = loadInitConfig(context);
        LoginConfig loginConfig = loadThirdConfig(context);
        if (configBean == null) {
            emitter.onError(new IOException("initConfig cache file is no exits!"));
        } else if (loginConfig == null) {
            emitter.onError(new IOException("thirdConfig cache file is no exits!"));
        } else {
            emitter.onNext(new AllConfigBean(configBean, loginConfig));
            emitter.onComplete();
        }
    }

    /**
     * The file reads run on the RxJava io scheduler, and results come back on the Android main
     * thread. A null callback is allowed and just drops the result; an exception thrown while
     * loading reaches onError like the missing-file errors.
     */
    public void loadAllConfigAsync(Context context, FileJsonStore.LoadCallback<AllConfigBean> callback) {
        Observable.<AllConfigBean>create(emitter -> loadAllConfig(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllConfigBean>() {
                    @Override public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(AllConfigBean bean) {
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }                    }

                    @Override public void onComplete() {}
                });
    }

    /**
     * Label 1 selects the "before" file, and any other label, including 0 or a negative, selects
     * the "after" file; loadAnnounce uses the same rule.
     */
    public void saveAnnounce(Context context, int label, AnnounceList announceList) {
        if (label == 1) {
            FileJsonStore.save(cacheDirFile(context, "AnnounceCache_before"), announceList);
        } else {
            FileJsonStore.save(cacheDirFile(context, "AnnounceCache_after"), announceList);
        }
    }

    public void loadAnnounce(Context context, int label, FileJsonStore.LoadCallback<AnnounceList> callback) {
        if(label == 1){
            FileJsonStore.loadAsync(cacheDirFile(context, "AnnounceCache_before"), AnnounceList.class, callback);
        }else{
            FileJsonStore.loadAsync(cacheDirFile(context, "AnnounceCache_after"), AnnounceList.class, callback);
        }
    }

    public void saveCountryCode(Context context, CountryCodeBean bean) {
        FileJsonStore.save(cacheDirFile(context, "WelleVia_CountryCodeCache"), bean);
    }

    public void loadCountryCode(Context context, FileJsonStore.LoadCallback<CountryCodeBean> callback){
        FileJsonStore.loadAsync(cacheDirFile(context, "WelleVia_CountryCodeCache"), CountryCodeBean.class, callback);
    }

    /**
     * The file name is the fixed base, plus "-" and the channel name when that name is non-empty,
     * so channel "abc" gives the base followed by "-abc". loadInitConfig builds the name the same
     * way, so the two must change together or saved data is no longer found.
     */
    public void saveInitConfig(Context context, GetConfigBean configBean) {
        String tempInitCache = "SDKInitCache_2.78.0";
        String channelName = AppEnvironment.getInstance().getChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            tempInitCache = tempInitCache + "-" + channelName;
            Logger.log("setInitConfigAsy = " + tempInitCache);
        }

        FileJsonStore.save(cacheFile(context, tempInitCache), configBean);
    }

    public GetConfigBean loadInitConfig(Context context) {
        String tempInitCache = "SDKInitCache_2.78.0";
        String channelName = AppEnvironment.getInstance().getChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            tempInitCache = tempInitCache + "-" + channelName;
            Logger.log("getInitConfigSyn = " + tempInitCache);
        }

        return FileJsonStore.load(cacheFile(context, tempInitCache), GetConfigBean.class);
    }

    /**
     * Same naming rule as the init config, with its own base name, so each channel keeps separate
     * init and third-party files.
     */
    public void saveThirdConfig(Context context, LoginConfig thirdConfig) {
        String thirdCache = "ThirdAccountCache_2.78.0";
        String channelName = AppEnvironment.getInstance().getChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            thirdCache = thirdCache + "-" + channelName;
            Logger.log("setThirdConfigAsy = " + thirdCache);
        }
        FileJsonStore.save(cacheFile(context, thirdCache), thirdConfig);
    }

    public LoginConfig loadThirdConfig(Context context) {
        String thirdCache = "ThirdAccountCache_2.78.0";
        String channelName = AppEnvironment.getInstance().getChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            thirdCache = thirdCache + "-" + channelName;
            Logger.log("getThirdConfigSyn = " + thirdCache);
        }

        return FileJsonStore.load(cacheFile(context, thirdCache), LoginConfig.class);
    }

    /**
     * Stored under the files dir rather than the cache dir, so it stays when the system clears app
     * caches.
     */
    public void saveIpLocation(Context context, Map<String, String> locationMap) {
        FileJsonStore.save(filesDirFile(context, "WelleVia_IpLocationData"), locationMap);

    }

    public void loadIpLocation(Context context, FileJsonStore.LoadCallback<HashMap<String, String>> callback) {
        // The TypeToken carries the generic HashMap<String, String> type, which a plain class
        // literal cannot express, so the loader can rebuild the full map type.
        FileJsonStore.loadAsync(filesDirFile(context, "WelleVia_IpLocationData"),
                new TypeToken<HashMap<String, String>>() {}.getType(), callback);
    }

    public void saveLoggedEvents(Context context, List<String> events){
        FileJsonStore.save(cacheFile(context, "WelleVia_LoggedEvents"), events);
    }

    /**
     * As with the IP location load, a TypeToken passes List<String> as the target type.
     */
    public void loadLoggedEvents(Context context, FileJsonStore.LoadCallback<List<String>> loadCallback){
        FileJsonStore.loadAsync(cacheFile(context, "WelleVia_LoggedEvents"), new TypeToken<List<String>>() {}.getType(), loadCallback);
    }

}
