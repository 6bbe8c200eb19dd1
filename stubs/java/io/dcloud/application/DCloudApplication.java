package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the hybrid-app runtime's Application (the runtime can't be had here): it only keeps
 * the created instance, which plug-ins reach through getInstance().
 */
public class DCloudApplication extends Application {

    private static DCloudApplication instance;

    public static DCloudApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
