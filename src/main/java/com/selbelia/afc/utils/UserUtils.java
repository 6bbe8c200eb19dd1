/*
 * Saves and reads a token in preferences under a key that includes the app version name.
 */
package com.selbelia.afc.utils;

import android.text.TextUtils;

import com.selbelia.afc.SanyAFCEngine;

/**
 * 用户工具类
 */
public class UserUtils {
    public final static void saveToken(String token) {
        // Null or empty tokens are ignored, and any stored token is kept.
        if (TextUtils.isEmpty(token))
            return;
        PreferencesUtils.putString(SanyAFCEngine.mApplication,
                PreferencesKey.KEY_TOKEN, token);
    }

    public final static String getToken() {
        return PreferencesUtils.getString(SanyAFCEngine.mApplication,
                PreferencesKey.KEY_TOKEN, "");
    }
}
