/*
 * Holds the token preference key, with the app version name appended.
 */
package com.selbelia.afc.utils;

public final class PreferencesKey {
    public static final String KEY_TOKEN = "KEY_TOKEN_" + PackageUtils.getAppVersion();
}
