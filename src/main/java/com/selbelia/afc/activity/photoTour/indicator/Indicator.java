/*
 * Contract for an indicator view, with its item-click listener and an adapter that supplies item
 * views and tells registered observers when its data changes; FixedIndicatorView implements it.
 */
package com.selbelia.afc.activity.photoTour.indicator;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.selbelia.afc.activity.photoTour.indicator.sidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示器（由 View 实现）：按适配器排出各项，记住选中项，可带一条随页面滑动的 ScrollBar。
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    void setScrollBar(ScrollBar scrollBar);

    /**
     * 与 ViewPager 的 onPageScrolled 参数相同
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface OnItemSelectedListener {
        /**
         * select is the clicked position and preSelect the one selected just before the click.
         */
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        private final List<DataSetObserver> observers = new ArrayList<>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /**
         * Duplicates are not filtered: an observer registered twice gets onChanged twice, and each
         * unregister call removes one copy.
         */
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }

        public void notifyDataSetChanged() {
            // Iterating over a copy lets an observer register or unregister from inside onChanged
            // without a ConcurrentModificationException.
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }
}
