package com.selbelia.afc.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * Activity页面跳转辅助类
 */
public class ActivityUtil {

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     */
    public static void jumpActivityByRouter(Activity fromActivity, String CenterPagePath) {
        // Defaults: no extras, and the current page stays open.
        jumpActivityByRouter(fromActivity, CenterPagePath, null, false);
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param toActivityBundle 传递参数
     * @param finishBefore 跳转后是否 finish
     */
    public static void jumpActivityByRouter(Activity fromActivity, String CenterPagePath, Bundle toActivityBundle, boolean finishBefore) {
        try {
            // The router is found by name at run time, so there is no compile-time dependency on
            // it. If the class or the routerGo signature is missing, the exception is only logged
            // and no navigation happens.
            Class<?> cls = Class.forName("com.selbelia.afc.base.router.RouterManager");
            Method method = cls.getMethod("routerGo",
                    Activity.class,
                    String.class,
                    Bundle.class,
                    boolean.class);
            // The receiver is null, so routerGo must be static. An instance method would throw
            // here and only be logged.
            method.invoke(null, fromActivity, CenterPagePath, toActivityBundle, finishBefore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     */
    public static void jumpActivity(Activity fromActivity, Class<?> CenterPagePath) {
        // Class overloads pass the fully qualified name on to the String overload.
        jumpActivity(fromActivity, CenterPagePath.getName(), null, false);
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param finishBefore 跳转后是否 finish
     */
    public static void jumpActivity(Activity fromActivity, Class<?> CenterPagePath, boolean finishBefore) {
        jumpActivity(fromActivity, CenterPagePath.getName(), null, finishBefore);
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param toActivityBundle 传递参数
     * @param finishBefore 跳转后是否 finish
     */
    public static void jumpActivity(Activity fromActivity, Class<?> CenterPagePath, Bundle toActivityBundle, boolean finishBefore) {
        jumpActivity(fromActivity, CenterPagePath.getName(), toActivityBundle, finishBefore);
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     */
    public static void jumpActivity(Activity fromActivity, String CenterPagePath) {
        jumpActivity(fromActivity, CenterPagePath, null, false);
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param finishBefore 跳转后是否 finish
     */
    public static void jumpActivity(Activity fromActivity, String CenterPagePath, boolean finishBefore) {
        jumpActivity(fromActivity, CenterPagePath, null, finishBefore);
    }

    /**
     * 页面跳转
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param toActivityBundle 传递参数
     * @param finishBefore 跳转后是否 finish
     */
    public static void jumpActivity(Activity fromActivity, String CenterPagePath, Bundle toActivityBundle, boolean finishBefore) {
        Intent intent = new Intent();
        // The name is resolved inside fromActivity's own package. A class belonging to another app
        // will not start.
        intent.setClassName(fromActivity, CenterPagePath);
        if (toActivityBundle != null) intent.putExtras(toActivityBundle);
        fromActivity.startActivity(intent);
        // finish runs after startActivity, so the new page is already launched when this one
        // closes.
        if (finishBefore) fromActivity.finish();
    }

    /**
     * 页面跳转,有返回值
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param requestCode 请求码
     */
    public static void jumpActivityForResult(Activity fromActivity, Class<?> CenterPagePath, int requestCode) {
        jumpActivityForResult(fromActivity, CenterPagePath.getName(), null, requestCode);
    }

    /**
     * 页面跳转,有返回值
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param toActivityBundle 传递参数
     * @param requestCode 请求码
     */
    public static void jumpActivityForResult(Activity fromActivity, Class<?> CenterPagePath, Bundle toActivityBundle, int requestCode) {
        jumpActivityForResult(fromActivity, CenterPagePath.getName(), toActivityBundle, requestCode);
    }

    /**
     * 页面跳转,有返回值
     * @param fromActivity
     * @param CenterPagePath 目标路径
     * @param toActivityBundle 传递参数
     * @param requestCode 请求码
     */
    public static void jumpActivityForResult(Activity fromActivity, String CenterPagePath, Bundle toActivityBundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(fromActivity, CenterPagePath);
        if (toActivityBundle != null) intent.putExtras(toActivityBundle);
        // requestCode comes back in onActivityResult. A negative code starts the activity without
        // expecting a result.
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 页面返回，带上结果码
     *
     * @param activity
     * @param resultCode
     */
    public static void setResult(Activity activity, int resultCode) {
        setResult(activity, null, resultCode);
    }

    /**
     * An Intent is always set, even without extras, so the receiving side never gets null data.
     */
    public static void setResult(Activity activity, Bundle bundle, int resultCode) {
        Intent intent = new Intent();
        if (bundle != null) intent.putExtras(bundle);
        // This only takes effect if called before the activity finishes.
        activity.setResult(resultCode, intent);
    }

}
