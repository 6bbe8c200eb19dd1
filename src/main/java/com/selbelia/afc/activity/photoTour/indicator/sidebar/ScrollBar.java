/*
 * Describes a scroll bar drawn by a pager indicator: the view that slides, its size at each tab
 * position, where it sits relative to the tabs, and a hook fed with the pager's scroll progress.
 */
package com.selbelia.afc.activity.photoTour.indicator.sidebar;

import android.view.View;

public interface ScrollBar {

    enum Gravity {
        /**
         * 固定在headview上面
         */
        TOP,
        /**
         * 固定在headview上面，不跟content一起活动
         */
        TOP_FLOAT,
        /**
         * headview的底部
         */
        BOTTOM,
        /**
         * headview的底部,不跟content一起滑动
         */
        BOTTOM_FLOAT,
        /**
         * 居中,滚动条是与item等宽的
         */
        CENTENT,
        /**
         * 居中背景,滚动条是与item等宽+slideView的padding,在slideView设置背景色，则此时为背景
         */
        CENTENT_BACKGROUND
    }

    View getSlideView();

    int getHeight(int position);

    int getWidth(int position);

    Gravity getGravity();

    /**
     * Takes the same arguments as ViewPager's onPageScrolled, so the bar can follow a swipe
     * between positions.
     */
    void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels);

}
