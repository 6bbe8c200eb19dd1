package io.dcloud.common.util;

import android.content.Context;

import io.dcloud.application.DCloudApplication;

/**
 * Stand-in for the runtime's reflection helpers: the application context of the running app.
 */
public class ReflectUtils {

    public static Context getApplicationContext() {
        return DCloudApplication.getInstance().getApplicationContext();
    }
}
