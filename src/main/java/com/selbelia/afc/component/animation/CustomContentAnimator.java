/*
 * Fades a view in while sliding it up from 500 pixels below its resting place, both animations
 * played together.
 */
package com.selbelia.afc.component.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

public class CustomContentAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View view) {
        getAnimatorAgent().playTogether(
                // 从 500 向 0 移动
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", 500, 0)
        );
    }
}
