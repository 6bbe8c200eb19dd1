/*
 * Slides a view in from one view width to the left while fading in; alpha keyframes 0,1,1,1 reach
 * full opacity within the first third.
 */
package com.selbelia.afc.component.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 左侧出来
 */
public class CustomDrawerLeftAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(
                // 从 -view.getWidth() 向 0 移动
                ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1));
    }
}
