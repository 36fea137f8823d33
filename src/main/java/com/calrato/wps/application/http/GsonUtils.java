/*
 * One shared Gson for the app's own JSON: request bodies built from DTOs, cached lists and the
 * ext column of the upload table. Failures surface to the caller as Gson's exceptions.
 */
package com.calrato.wps.application.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
