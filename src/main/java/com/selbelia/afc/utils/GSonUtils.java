package com.selbelia.afc.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects and back with Gson. fromJson gives null instead of throwing for blank, "null"
 * or malformed text, so callers test the result for null.
 */
public class GSonUtils<T> {
    private static final Gson GSON = new Gson();

    public static <E> E fromJson(String json, Class<E> cls) {
        return fromJson(json, (Type) cls);
    }

    public static <E> E fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim()) || "null".equals(json.trim())) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
