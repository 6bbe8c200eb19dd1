// Stand-in for AVLoadingIndicatorView (the library is not served here): whatever indicator
// name is set, it draws a row of bars that pulse in turn while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicator;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setIndicator(String indicatorName) {
        indicator = indicatorName;
        invalidate();
    }

    public String getIndicator() {
        return indicator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float slot = w / (float) BARS;
        long phase = getDrawingTime() / 120;
        for (int i = 0; i < BARS; i++) {
            float scale = 0.3f + 0.7f * (((phase + i) % BARS) / (float) (BARS - 1));
            float barH = h * scale;
            float left = getPaddingLeft() + i * slot + slot * 0.25f;
            float top = getPaddingTop() + (h - barH) / 2;
            canvas.drawRect(left, top, left + slot * 0.5f, top + barH, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(120);
        }
    }
}
