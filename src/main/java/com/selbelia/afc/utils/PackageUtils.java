/*
 * Looks up the running app's version name by finding the current process in the activity manager's
 * list and using that process name as the package name for the package manager. Both methods read
 * the application held statically by SanyAFCEngine, so it must be set before either is called. Any
 * failed lookup gives an empty string.
 */
package com.selbelia.afc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selbelia.afc.SanyAFCEngine;

public class PackageUtils {
    public static final String TAG = "PackageUtils";

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private PackageUtils() {
        throw new AssertionError();
    }

    public static String getAppVersion() {
        PackageManager pm = SanyAFCEngine.mApplication.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getAppProcessName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) SanyAFCEngine.mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if(processInfo.pid == pid){
                return processInfo.processName;
            }
        }
        return "";
    }
}
