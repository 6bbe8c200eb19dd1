/*
 * Base activity that locks the screen to portrait, installs a shared layout holding a title bar
 * and a content frame, and registers each instance with ActivityStackController when it is
 * created. Layouts that subclasses pass to setContentView are inflated into that frame, so a
 * subclass's onCreate must call super first. The per-instance HTTP task key is handed out through
 * getHttpTaskKey, and the tasks filed under it are removed in onDestroy.
 */
package com.selbelia.afc.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.afc.R;
import com.selbelia.afc.network.HttpCycleContext;
import com.selbelia.afc.network.HttpTaskHandler;
import com.selbelia.afc.utils.activityManager.ActivityStackController;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * @describe 父级Activity基类
 */
public class SanyAFCBaseActivity extends AppCompatActivity implements HttpCycleContext {
    /**
     * The suffix comes from this instance's hashCode, which ties the HTTP tasks to one activity
     * object.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();   // http请求
    protected SanyAFCBaseActivity mActivity;
    private FrameLayout mContentLayout; // 内容区布局
    //////////////////////////////生命周期相关//////////////////////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's override inflates into
        // mContentLayout, and that field is still null at this point.
        super.setContentView(R.layout.activity_base_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = this;
        Log.d("push Activity:", getLocalClassName());
        ActivityStackController.instance.pushActivity(this);
        initView();
    }

    private void initView() {
        mContentLayout = findViewById(R.id.content_view);
        // initToolbar runs only after mContentLayout has been found, so a subclass hook may
        // already add content.
        initToolbar(findViewById(R.id.titlebar));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adds to the frame rather than replacing its contents, so a second call stacks both
        // layouts. Calling this before the base onCreate has set mContentLayout throws.
        mContentLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    public void setContentView(int layoutResID, int colorResID) {
        mContentLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
        mContentLayout.setBackgroundResource(colorResID);
    }

    /**
     * Empty hook that subclasses override to set up the title bar taken from the base layout.
     */
    protected void initToolbar(CommonTitleBar titleBar){

    }

    // 保存状态
    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Removes this activity's HTTP tasks before the framework tears the activity down.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
        super.onDestroy();
    }

    ////////////////////////////////////////////////////////////
    // HTTP任务码
    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }
}
