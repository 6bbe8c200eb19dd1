/*
 * Keeps an indicator and a ViewPager on the same position in both directions. A click on an
 * indicator item jumps the pager straight to that page, and the pager's scroll and page-selected
 * events are passed to the indicator so its slide follows and its selection updates.
 * IndicatorViewPagerAdapter gives both sides one count, tab views for the indicator and pages for
 * the pager, and recycles pages the pager removes. setAdapter must be called after construction
 * for either side to show anything.
 */
package com.selbelia.afc.activity.photoTour.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;

/**
 * 把指示器和 ViewPager 连起来：一个适配器同时给出指示器的项和页面，两边的选中项保持一致。
 */
public class IndicatorViewPager {

    protected Indicator indicatorView;
    protected ViewPager viewPager;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Passing false jumps without a smooth scroll; when the page changes, the pager's
                // onPageSelected below sets the indicator to the same item again.
                IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Forwarding every scroll step lets the indicator's slide follow the finger
                // between pages.
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorViewPagerAdapter adapter) {
        // The pager gets its adapter first so its current item is valid when it is copied to the
        // indicator two lines below.
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setAdapter(adapter.indicatorAdapter);
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    /**
     * ViewPager 当前页（直接对 ViewPager 调 setCurrentItem 也算）
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public static abstract class IndicatorViewPagerAdapter {

        /**
         * Pages removed by the pager wait here and are handed back as convertView the next time a
         * page is created, in the order they were removed.
         */
        private final LinkedList<View> recycledPages = new LinkedList<>();

        final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // poll returns null when no page is waiting, so getViewForPage must build a new
                // view in that case.
                View page = getViewForPage(position, recycledPages.poll(), container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View page = (View) object;
                container.removeView(page);
                // Removed pages are kept in the recycle list instead of being dropped.
                recycledPages.add(page);
            }

            @Override
            public int getItemPosition(Object object) {
                return IndicatorViewPagerAdapter.this.getItemPosition(object);
            }
        };

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED keeps existing pages when data changes; a subclass returns
            // POSITION_NONE for pages that must be rebuilt.
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public void notifyDataSetChanged() {
            // Both sides are notified so the indicator row and the pager stay the same length.
            indicatorAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
