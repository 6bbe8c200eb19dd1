/*
 * Slides the view down from one measured height above its place to its place while fading it in;
 * the alpha keyframes 0, 1, 1, 1 reach full opacity after the first third and hold there. An
 * unmeasured view has height 0 and only fades.
 */
package com.selbelia.afc.component.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 顶部出来
 */
public class CustomDrawerTopAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(
                // 从 -测量的高度 向 0 移动
                ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1));
    }
}
