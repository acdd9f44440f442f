/*
 * Writes objects as UTF-8 JSON files with a shared Gson instance and reads them back either
 * directly or in the background. Errors are logged and swallowed, so save gives no signal and load
 * returns null. loadAsync turns that null into a failure and runs the callback on the main thread.
 */
package com.wellevia.global.core.utils;

import com.google.gson.Gson;
import com.wellevia.global.base.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps an object as a JSON file. load gives null for a missing or unreadable file; loadAsync
 * reads on an io thread and answers on the main thread.
 */
public class FileJsonStore {
    private static final Gson GSON = new Gson();

    public interface LoadCallback<T> {
        void onSuccess(T value);

        void onFail(Throwable throwable);
    }

    public static void save(File file, Object object) {
        // The file is overwritten. A failed write is only logged, so callers cannot tell whether
        // it succeeded.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(object, out);
        } catch (Exception e) {
            Logger.e("FileJsonStore save " + file.getName() + " failed: " + e);
        }
    }

    public static <T> T load(File file, Class<T> clazz) {
        return load(file, (Type) clazz);
    }

    private static <T> T load(File file, Type type) {
        if (!file.exists()) {
            // A missing file returns null without logging anything.
            return null;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (Exception e) {
            // Any read or parse exception becomes null, the same result as a missing file.
            Logger.e("FileJsonStore load " + file.getName() + " failed: " + e);
            return null;
        }
    }

    public static <T> void loadAsync(File file, Class<T> clazz, LoadCallback<T> callback) {
        loadAsync(file, (Type) clazz, callback);
    }

    public static <T> void loadAsync(File file, Type type, LoadCallback<T> callback) {
        Observable.<T>fromCallable(() -> {
            T value = load(file, type);
            // RxJava 2 does not accept a null emission, so a missing or unreadable file is turned
            // into an IOException and reaches onFail.
            if (value == null) {
                throw new java.io.IOException(file.getName() + " cache file is no exits!");
            }
            return value;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T value) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
