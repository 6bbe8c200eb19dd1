package com.fenretec.apps;

import com.selbelia.afc.SanyAFCEngine;

import io.dcloud.application.DCloudApplication;

/**
 * The host app's Application: the runtime's application, kept as the instance the plug-ins reach.
 */
public class CustomApp extends DCloudApplication {

    private static CustomApp instance;

    public static CustomApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SanyAFCEngine.initSanySDK(this);
    }
}
