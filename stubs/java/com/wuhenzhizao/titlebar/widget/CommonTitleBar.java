// Stand-in for android-titlebar's CommonTitleBar (the library is not served here):
// a bar that places one view at its left and one at its right, both vertically centred.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CommonTitleBar extends RelativeLayout {

    private View leftView;
    private View rightView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftView(View view) {
        leftView = place(leftView, view, ALIGN_PARENT_LEFT);
    }

    public void setRightView(View view) {
        rightView = place(rightView, view, ALIGN_PARENT_RIGHT);
    }

    private View place(View old, View view, int rule) {
        if (old != null) {
            removeView(old);
        }
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }
}
