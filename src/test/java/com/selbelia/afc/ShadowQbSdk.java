package com.selbelia.afc;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under test, the X5 engine's start (a browser engine that downloads its core from its maker's servers, which
 * can't be had here) is a stand-in: it records that the app asked for it and answers as a machine without the
 * core does, so web pages use the system web view. Set for every test in robolectric.properties.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    public static Context initialisedWith;

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        initialisedWith = context;
        callback.onViewInitFinished(false);
    }
}
