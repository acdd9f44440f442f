/*
 * Converts between JSON and objects with Gson, building a new Gson on each call, and reading and
 * writing follow different field rules.
 */
package com.wellevia.unity.activity.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {

    public static <T> T fromJson(String json, Type type) {
        // When reading, only fields marked @Expose are filled.
        Gson defaultGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T result = null;
        try {
            result = defaultGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJsonString(Object object){
        // Writing has no @Expose filter, so unmarked fields are written too.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }
}
