/*
 * Lists the custom drawer animators, one per edge, each tied to its animator class; getAnimator
 * builds a new instance on every call, so no two callers share an animator.
 */
package com.selbelia.afc.component.animation;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * 自定义动画，用法同 Techniques：每次 getAnimator() 返回新的动画实例。
 */
public enum CustomTechniques {

    CustomDrawerBottomAnimation(CustomDrawerBottomAnimator.class),
    CustomDrawerTopAnimation(CustomDrawerTopAnimator.class),
    CustomDrawerLeftAnimation(CustomDrawerLeftAnimator.class),
    CustomDrawerRightAnimation(CustomDrawerRightAnimator.class);

    private Class<? extends BaseViewAnimator> animatorClazz;

    CustomTechniques(Class<? extends BaseViewAnimator> clazz) {
        animatorClazz = clazz;
    }

    public BaseViewAnimator getAnimator() {
        try {
            // newInstance needs an accessible no-argument constructor; any failure is thrown as an
            // Error carrying only the fixed message.
            return animatorClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
    }
}
