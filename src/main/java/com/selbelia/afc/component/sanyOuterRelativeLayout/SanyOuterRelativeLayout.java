/*
 * A RelativeLayout that lets only the bottom system-window inset through and zeroes the left, top
 * and right ones before the normal handling runs. The older fitSystemWindows path and the newer
 * onApplyWindowInsets path apply the same rule, so when fitsSystemWindows is enabled the view is
 * padded only at the bottom and its content extends under the status bar.
 */
package com.selbelia.afc.component.sanyOuterRelativeLayout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class SanyOuterRelativeLayout extends RelativeLayout{


    public SanyOuterRelativeLayout(Context context) {
        super(context);
    }

    public SanyOuterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SanyOuterRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Changes the passed Rect in place; bottom is left untouched, so super pads only the
        // bottom edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // replaceSystemWindowInsets returns a new WindowInsets with only the bottom value
            // kept, and that copy is what super consumes.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        } else {
            return insets;
        }
    }
}
