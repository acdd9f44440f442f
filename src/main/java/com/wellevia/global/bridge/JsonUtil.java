/*
 * Holds one shared Gson instance for JSON conversion. `object2Json` returns an empty string for
 * null instead of serializing it, and `toJson` delegates to it.
 */
package com.wellevia.global.bridge;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {


    private static Gson sGson = new Gson();

    /**
     * Taking a `Type` rather than a `Class` lets callers ask for generic targets such as a typed
     * list.
     */
    public static <T> T json2Object(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    public static String object2Json(Object object) {
        if (object == null) {
            return "";
        }
        return sGson.toJson(object);
    }

    /** The same as object2Json (the name the APJ screens use). */
    public static String toJson(Object object) {
        return object2Json(object);
    }

}
