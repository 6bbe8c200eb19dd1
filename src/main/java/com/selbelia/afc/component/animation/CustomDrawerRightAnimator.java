/*
 * Slides a view in from the right while fading in, starting at measured width plus width; for a
 * 300-pixel-wide laid-out view it starts 600 pixels right.
 */
package com.selbelia.afc.component.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 右侧出来
 */
public class CustomDrawerRightAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(
                // 从 view.getMeasuredWidth() + view.getWidth() 向 0 移动
                ObjectAnimator.ofFloat(view, "translationX", view.getMeasuredWidth() + view.getWidth() , 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1));
    }
}
