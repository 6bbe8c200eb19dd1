/*
 * Base for dialog fragments shown as drawers: subclasses supply and bind the layout and may
 * override the dim, height, gravity, outside-cancel and tag hooks. onCreate applies the no-title
 * DrawerDialog style. onCreateView inflates getLayoutRes and passes the view to bindView. onStart
 * then sizes and places the window from the hooks, so hook values must be final before the dialog
 * starts.
 */
package com.selbelia.afc.component.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selbelia.afc.R;

public abstract class BaseDrawerDialog extends DialogFragment {
    /**
     * 默认暗度 0.2
     * */
    private static final float DEFAULT_DIM = 0.2f;
    //tag
    private static final String TAG = "base_bottom_dialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.DrawerDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(getCancelOutside());//外部点击取消

        View v = inflater.inflate(getLayoutRes(),container,false);
        bindView(v);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Without FLAG_DIM_BEHIND the dimAmount below has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.dimAmount = getDimAmount();

        // For example, getHeight 600 gives a full-width, 600-pixel-tall window, while the default
        // -1 wraps the content.
        if ((getGravity() == Gravity.TOP || getGravity() == Gravity.BOTTOM)) {//默认宽度全屏，顶部或者底部
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            if(getHeight()>0){
                lp.height = getHeight();
            }else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

        }else if((getGravity() == Gravity.LEFT || getGravity() == Gravity.RIGHT)){//默认高度全屏，左侧或者右侧
            // Side drawers wrap their width and fill the height unless getHeight is positive.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            if(getHeight()>0){
                lp.height = getHeight();
            }else {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }else {//中间
            // Every other gravity, including CENTER and START, wraps both sides and ignores
            // getHeight.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        lp.gravity = getGravity();
        window.setAttributes(lp);
    }


    public abstract void bindView(View v);


    public abstract int getLayoutRes();

    public   float getDimAmount(){
        return DEFAULT_DIM;
    }

    public int getHeight(){
        // -1 means no fixed height, because onStart uses only values above 0.
        return -1;
    };

    public int getGravity() {
        return Gravity.TOP;
    }

    public boolean getCancelOutside() {
        return true;
    }

    public String getFragmentTag(){return TAG;}



    public void show(FragmentManager manager){
        // The tag comes from getFragmentTag so that subclasses can choose it.
        super.show(manager,getFragmentTag());
    }

}
