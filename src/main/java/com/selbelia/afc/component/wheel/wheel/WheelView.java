/*
 * Draws a vertical list of adapter texts with the current item centred between two lines and
 * farther items faded. Drags and Scroller steps both go through scrollBy, which turns each full
 * item height of mOffset into a change of mCurrentItem. Once a touch ends without a fling, or a
 * fling ends off centre, justify animates to the nearest item. setCurrentItem, which scrolling
 * also uses, notifies OnWheelChangedListener objects on a real change, while setViewAdapter clamps
 * the item silently.
 */
package com.selbelia.afc.component.wheel.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.selbelia.afc.component.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：拖动或甩动换项，停下时对齐到最近一项；当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem = 0;
    /** 拖动中当前项偏离中线的距离（像素，向下为正） */
    private float mOffset = 0;
    /**
     * 40dp in pixels (120 px at density 3), used both as the scroll step and as the row height for
     * drawing.
     */
    private final int mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * The last Scroller y read by computeScroll. Fling and justify restart the Scroller at 0 and
     * reset this with it.
     */
    private int mLastScrollY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(density);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the last position minus the current one, so its negative moves
                // content with the finger. Dragging down gives a positive dy and shows earlier
                // items.
                scrollBy(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // Starts at 0 with the fling speed and bounds far past any list; scrollBy stops
                // the items at the ends.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        // Drops any drag offset and clamps the current item to the new count without notifying
        // listeners. An empty list leaves it at 0.
        mOffset = 0;
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        mOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterates a copy, so a listener may add listeners while being called.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** 把偏移换算成整项移动，两端不能越界 */
    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 120 px items: current 5, offset 30 and dy −200 make offset −170, steps −1
        // (truncated), target 6, and −50 left over.
        mOffset += dy;
        int steps = (int) (mOffset / mItemHeight);
        int target = mCurrentItem - steps;
        // At either end the item stays put and the overshoot is capped at half an item: at item 0,
        // a 150 px drag down leaves offset 60.
        if (target < 0) {
            target = 0;
            mOffset = Math.min(mOffset, mItemHeight / 2f);
        } else if (target > count - 1) {
            target = count - 1;
            mOffset = Math.max(mOffset, -mItemHeight / 2f);
        } else {
            mOffset -= steps * mItemHeight;
        }
        // setCurrentItem zeroes mOffset, so the remainder is saved around the call.
        float offset = mOffset;
        setCurrentItem(target);
        mOffset = offset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // This runs only when no fling was started; a fling is snapped from computeScroll when it
        // finishes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            justify();
        }
        return handled;
    }

    /** 对齐到最近一项 */
    private void justify() {
        // Past half an item, first move to that neighbour. With 120 px items, offset 80 calls
        // scrollBy(40), which reaches 120, moves one item earlier and leaves offset 0.
        if (Math.abs(mOffset) > mItemHeight / 2f) {
            scrollBy(mOffset > 0 ? mItemHeight - mOffset : -mItemHeight - mOffset);
        }
        // Under a pixel snaps at once. Otherwise a 200 ms Scroller run brings the offset to 0
        // through computeScroll.
        if (Math.abs(mOffset) < 1) {
            mOffset = 0;
            invalidate();
            return;
        }
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, (int) -mOffset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            scrollBy(y - mLastScrollY);
            mLastScrollY = y;
            if (mScroller.isFinished() && Math.abs(mOffset) >= 1) {
                justify();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        int count = getItemsCount();
        // Three items on each side, one more than the visible rows need, so items sliding in
        // during a drag are already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = mAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (VISIBLE_ITEMS / 2f)));
            // Alpha falls with distance up to 2.5 rows: the centre is 255, one row away is 255 ×
            // (1 − 0.7 × 0.4) ≈ 183, and 2.5 rows or more is 76.
            mTextPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(text.toString(), centerX, y - textOffset, mTextPaint);
        }
    }
}
