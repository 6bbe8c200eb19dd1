/*
 * Reads and writes strings in one private SharedPreferences file. putString writes with commit on
 * the calling thread and returns whether the write succeeded. getString returns defaultValue when
 * the key is absent.
 */
package com.selbelia.afc.utils;

import android.content.Context;

/**
 * Values kept in the SDK's preference file.
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "SANY_TRUCK_ANDFRAME";

    public static boolean putString(Context context, String key, String value) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
