/*
 * Slides a view up from one measured height below into place while fading in; alpha keyframes
 * 0,1,1,1 reach full opacity within the first third.
 */
package com.selbelia.afc.component.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 底部出来
 */
public class CustomDrawerBottomAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(
                // 从 测量的高度 向 0 移动
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1));
    }
}
