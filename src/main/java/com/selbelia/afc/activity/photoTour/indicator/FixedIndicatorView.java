/*
 * Lays the adapter's item views out in one horizontal row of equal widths and tracks one selected
 * item. setAdapter subscribes to the adapter, so every notifyDataSetChanged rebuilds the row; each
 * item's click goes through select, which moves the selection and then tells the listener.
 * onPageScrolled stores a page position and fraction that dispatchDraw uses to paint the optional
 * ScrollBar slide, behind the items or over them depending on its gravity. mSelectedItem drives
 * only the items' selected state, while mScrollPosition and mScrollOffset drive only the slide.
 */
package com.selbelia.afc.activity.photoTour.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selbelia.afc.activity.photoTour.indicator.sidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 各项等分宽度排成一行的指示器；点击一项即选中它。
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private ScrollBar mScrollBar;
    private int mSelectedItem = 0;
    private int mScrollPosition = 0;
    private float mScrollOffset = 0;
    private final List<View> mItemViews = new ArrayList<>();

    /**
     * Kept in a field so the same observer instance can be unregistered when the adapter changes.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        // Unregistering first stops the previous adapter from rebuilding this view after it has
        // been replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    private void rebuild() {
        // The old views are copied before clearing so each can be handed back as convertView for
        // the same position: with 3 old views and 5 items, positions 0 to 2 get an old view and 3
        // and 4 get null.
        List<View> old = new ArrayList<>(mItemViews);
        removeAllViews();
        mItemViews.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // getView must return a view; the click listener is set on it straight away.
            View view = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, e.g. 360 pixels over 4 items gives each
            // 90 pixels when there is no padding.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mItemViews.add(view);
        }
        // Keeps the selection within the new count, e.g. selected 4 with 3 items becomes 2; with
        // no items it becomes 0 although no view exists.
        if (mSelectedItem >= count) {
            mSelectedItem = Math.max(0, count - 1);
        }
        updateSelected();
    }

    private void select(int position) {
        // The previous selection is read before setCurrentItem overwrites it, so the listener gets
        // both old and new positions.
        int pre = mSelectedItem;
        setCurrentItem(position, true);
        if (mOnItemSelectedListener != null && position < mItemViews.size()) {
            mOnItemSelectedListener.onItemSelected(mItemViews.get(position), position, pre);
        }
    }

    private void updateSelected() {
        for (int i = 0; i < mItemViews.size(); i++) {
            mItemViews.get(i).setSelected(i == mSelectedItem);
        }
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        // No range check here: the value is stored as given, anim is not used, and the slide jumps
        // to the item with zero offset.
        mSelectedItem = item;
        mScrollPosition = item;
        mScrollOffset = 0;
        updateSelected();
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return mSelectedItem;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (mScrollBar != null) {
            mScrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The CENTENT_BACKGROUND slide is drawn before the children so the items paint over it;
        // every other gravity draws it after them, on top.
        if (mScrollBar != null && mScrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (mScrollBar != null && mScrollBar.getGravity() != ScrollBar.Gravity.CENTENT_BACKGROUND) {
            drawScrollBar(canvas);
        }
    }

    /**
     * 滑块放在当前项下（随 positionOffset 向下一项移动），竖直位置按 Gravity。
     */
    private void drawScrollBar(Canvas canvas) {
        // Covers no adapter and an out-of-range page: nothing is drawn.
        if (mScrollPosition < 0 || mScrollPosition >= mItemViews.size()) {
            return;
        }
        View item = mItemViews.get(mScrollPosition);
        View slide = mScrollBar.getSlideView();
        // The slide is never wider than the current item nor taller than this view.
        int width = Math.min(mScrollBar.getWidth(mScrollPosition), item.getWidth());
        int height = Math.min(mScrollBar.getHeight(mScrollPosition), getHeight());
        // The slide is not a child of this layout, so it is measured and laid out to the exact
        // size on each draw.
        slide.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        slide.layout(0, 0, width, height);
        // The slide is centred under the item and shifted by the scroll fraction of the item's
        // width, e.g. item left 90, width 90, slide 40, offset 0.5 gives 90 + 25 + 45 = 160.
        float left = item.getLeft() + (item.getWidth() - width) / 2f + mScrollOffset * item.getWidth();
        float top;
        switch (mScrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case BOTTOM:
            case BOTTOM_FLOAT:
                top = getHeight() - height;
                break;
            default:
                // Any other gravity, including CENTENT_BACKGROUND, centres the slide vertically.
                top = (getHeight() - height) / 2f;
                break;
        }
        // save and restore undo the translate so the rest of the drawing is not shifted.
        canvas.save();
        canvas.translate(left, top);
        slide.draw(canvas);
        canvas.restore();
    }
}
