/*
 * Scrolling picker that shows texts from an ArrayWheelAdapter2, with the current item centred in
 * black between two lines and its neighbours in grey. Touch drags become whole-item steps that go
 * through setCurrentItem. That method clamps the index to the adapter's range and notifies every
 * added listener, but only when the index really changes. Item height is twice the text size, and
 * onMeasure and onDraw both work from it.
 */
package szxx.sdk.weight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import szxx.sdk.weight.wheel.adapter.ArrayWheelAdapter2;

/**
 * 作用:
 * 滚轮选择控件: 显示 visibleItems 行, 当前项居中; 上下拖动逐项切换, 切换时通知 OnWheelChangedListener
 */
public class WheelView extends View {

    private ArrayWheelAdapter2 adapter;
    /**
     * With an even count, onDraw draws count+1 rows; e.g. 4 draws rows -2..2, and the outer two
     * fall half outside the measured height.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Y position that the current drag is measured from; it moves by whole item heights as steps
     * are taken, so leftover movement carries over.
     */
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.GRAY);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * A new adapter pulls currentItem back to the last item when the new list is shorter, or to 0
     * when it is empty, without notifying listeners.
     */
    public void setViewAdapter(ArrayWheelAdapter2 adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        // Out-of-range indexes are clamped, e.g. 12 with 10 items becomes 9; with no adapter or an
        // empty one the call returns before this point.
        index = Math.max(0, Math.min(index, count - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy, so a listener can add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a width of five text sizes and a height of visibleItems rows, e.g. 16 sp at
        // scaledDensity 2 gives 32 px text, 64 px rows and 320 px for five rows.
        int width = resolveSize((int) (textPaint.getTextSize() * 5), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // Rows past either end of the list are left empty rather than wrapping round.
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Centres each text on its row: descent plus ascent is negative, so subtracting half
            // of it moves the baseline down by half the glyph height.
            float baseline = centerY + i * h - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on down is what lets the following move events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves to later items, and the cast truncates toward zero so a step
                // needs a full item height; e.g. 150 px up with 64 px rows gives 2 steps, and
                // lastY keeps the 22 px remainder.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
