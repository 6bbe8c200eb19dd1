/*
 * Starts Tencent X5 web engine initialization for the application, allows its core download
 * without Wi-Fi, and logs whether view initialization succeeded.
 */
package com.selbelia.afc.utils;

import android.util.Log;

import com.selbelia.afc.SanyAFCEngine;
import com.tencent.smtt.sdk.QbSdk;

/**
 * X5 内核初始化
 */
public class X5Utils {
    public static void initX5() {
        // Set before initX5Environment so the download rule is in place for the initialization it
        // starts.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback QbSdkCallback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean initSuccess) {
                Log.d("app"," onViewInitFinished is "+initSuccess);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(SanyAFCEngine.mApplication, QbSdkCallback);
    }
}
