/*
 * Tracks the app's open activities in one shared, lazily created list of soft references, ordered
 * oldest first with the last element as the top. Activities are pushed as they open; each pop
 * variant finishes the referenced activity when its reference has not been cleared and removes the
 * entry. Entries whose referent was collected still count toward the size and are removed by
 * positional pops, but they never match a class or instance search. Only some of the methods are
 * synchronized, and those lock on the instance.
 */
package com.selbelia.afc.utils.activityManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于管理应用内所有Activity
 */
public class ActivityStackController {
    /**
     * Shared instance; the list itself is static, so every instance of the class works on the same
     * stack.
     */
    public static ActivityStackController instance = new ActivityStackController();

    /**
     * Stays null until the first push, which is why every reader checks for null first.
     * SoftReference lets a tracked activity be collected, after which get() returns null.
     */
    private static List<SoftReference<Activity>> activityList;

    /**
     * 入栈
     */
    public void pushActivity(Activity activity) {
        if (activityList == null) {
            activityList = new LinkedList<SoftReference<Activity>>();
        }
        // Appends at the end, which is the top. Pushing the same activity twice leaves two
        // entries.
        activityList.add(new SoftReference<Activity>(activity));
        Log.d("push Activity", activity.getLocalClassName());
    }

    /*
    * 栈顶
    * */
    public Activity topActivity() {
        if (activityList == null || activityList.size() == 0) {
            return null;
        }
        // Can be null even for a non-empty list when the top reference has been cleared.
        return activityList.get(activityList.size() - 1).get();
    }

    public void popActivity() {
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        Activity activity = activityList.get(activityList.size() - 1).get();
        if (activity != null) {
            activity.finish();
        }
        // The entry is removed whether or not its referent was still alive.
        activityList.remove(activityList.size() - 1);
    }

    /**
     * num 出栈 的个数
     */
    public synchronized void popActivity(int num) {
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        // A num of 0 pops nothing, and a num equal to or above the size pops nothing either, so
        // this never empties the stack. With 3 entries, num 2 pops the top two and num 3 returns
        // at once.
        if (num < 0 || num >= activityList.size()) {
            return;
        }
        for (int index = 0; index < num; index++) {
            int lastIndex = activityList.size() - 1;
            Activity activity = activityList.get(lastIndex).get();
            if (activity != null) {
                activity.finish();
            }
            activityList.remove(lastIndex);
        }
    }

    public synchronized void popActivity(Activity activity) {
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        if (activity != null) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity mActivity = activityList.get(i).get();
                // Scans from the bottom, so only the oldest matching entry is finished and
                // removed.
                if (mActivity!=null&&activity.equals(mActivity)) {
                    mActivity.finish();
                    activityList.remove(i); //只删除一个
                    break;
                }
            }
        }
    }

    public synchronized void popActivity(Class<?> cls) {
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        if (cls != null) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity mActivity = activityList.get(i).get();
                // Uses getClass, so only an exact class match counts and a subclass instance is
                // skipped.
                if (mActivity!=null&&cls.equals(mActivity.getClass())) {
                    mActivity.finish();
                    activityList.remove(i); //只删除一个
                    break;
                }
            }
        }

    }

    /**
     * 判断acLists集合是否存在这个activity，存在时会将其关闭并移出集合
     *
     * @param cls
     * @return 存在返回true 不存在返回false
     */
    public boolean isActivityExist(Class<?> cls) {
        if (activityList == null || activityList.size() == 0) {
            return false;
        }
        if (cls != null) {
            for (int i = 0; i < activityList.size(); i++) {
                Activity mActivity = activityList.get(i).get();
                // A match is finished and removed here, so checking for existence also changes the
                // stack.
                if (mActivity!=null&&cls.equals(mActivity.getClass())) {
                    mActivity.finish();
                    activityList.remove(i); //只删除一个
                    return true;
                }
            }
        }
        return false;
    }

    public void popAllActivity() {
        if (activityList == null) {
            return;
        }
        // Cleared references are skipped for finishing, but clear() below still drops every entry.
        for (SoftReference<Activity> activity : activityList) {
            final Activity act = activity.get();
            if (act != null) {
                act.finish();
            }
        }
        activityList.clear();
    }

    public int getActivityCount() {
        if (activityList == null) {
            return 0;
        }
        return activityList.size();
    }

    /**
     * 清空统一 跳转 新 tag
     * @param context
     * @param tag
     */
    public synchronized void popToActivity(Context context,Class<?>tag) {
        // The target is started with CLEAR_TOP before the list is touched, so it starts even when
        // the list is empty.
        Intent backIntent = new Intent(context, tag);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(backIntent);
        // Only the bottom entry is kept, whatever tag is. An empty list is left as it is.
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        SoftReference<Activity>  activity=  activityList.get(0);
        activityList.clear();
        activityList.add(activity);

    }


    /**
     * 清除CLASS 之后入栈的所有页面
     * @param cls
     */
    public synchronized void popTheTopAllActivity(Class<?>cls){
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        if (cls != null) {
            boolean isFind = false;
            // Walks from bottom to top. After the first entry of class cls is seen, each later
            // entry of another class, including cleared ones, is finished and removed, while later
            // entries of class cls stay. For example, [A, B, C, B] with cls B becomes [A, B, B].
            Iterator<SoftReference<Activity>> iterator = activityList.listIterator();
            while (iterator.hasNext()) {
                Activity mActivity = iterator.next().get();
                if (mActivity != null && cls.equals(mActivity.getClass())) {
                    isFind = true;
                } else {
                    if (isFind) {
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the walk.
                        iterator.remove();
                    }
                }
            }
        }
    }

}
