/*
 * Four-box verification-code field fed by PwdInputMethodView. setInputMethodView registers this
 * view as the keyboard's receiver; receive appends digits up to four or removes the last one,
 * redraws, and calls onInputFinish when the fourth digit arrives. onMeasure fixes the height to
 * 50dp unless the parent forces otherwise, and onDraw spreads four equal square boxes across the
 * width with each entered digit centred in its box.
 */
package com.selbelia.afc.component.verificationCodeDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 验证码输入框：4 个格子，由 PwdInputMethodView 输入，填满后回调 onInputFinish。
 */
public class PayPwdView extends View implements PwdInputMethodView.InputReceiver {

    private static final int COUNT = 4;

    public interface InputCallBack {
        void onInputFinish(String result);
    }

    /**
     * Holds the entered characters in order; its length is the number of filled boxes, from 0 to
     * COUNT.
     */
    private final StringBuilder mResult = new StringBuilder();
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCallBack mInputCallBack;

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1dp wide, converted to pixels by the screen density.
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(24 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setInputMethodView(PwdInputMethodView inputMethodView) {
        // A keyboard has one receiver, so linking a second field takes the keyboard from the
        // first.
        inputMethodView.setInputReceiver(this);
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        mInputCallBack = inputCallBack;
    }

    @Override
    public void receive(String key) {
        if (PwdInputMethodView.DELETE.equals(key)) {
            // Delete on an empty field does nothing.
            if (mResult.length() > 0) {
                mResult.deleteCharAt(mResult.length() - 1);
            }
        } else if (mResult.length() < COUNT) {
            mResult.append(key);
            if (mResult.length() == COUNT && mInputCallBack != null) {
                mInputCallBack.onInputFinish(mResult.toString());
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int box = (int) (50 * getResources().getDisplayMetrics().density);
        // Width is whatever the parent offers; height asks for 50dp and resolveSize keeps it
        // within the parent's limit.
        setMeasuredDimension(width, resolveSize(box, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Box side is the smaller of the height and a fifth of the width, with equal gaps around
        // the boxes, e.g. width 500 and height 100 give side 100 and gap (500 - 400) / 5 = 20, so
        // boxes start at 20, 140, 260 and 380.
        float size = Math.min(getHeight(), getWidth() / (COUNT + 1f));
        float gap = (getWidth() - size * COUNT) / (COUNT + 1);
        float top = (getHeight() - size) / 2;
        for (int i = 0; i < COUNT; i++) {
            float left = gap + i * (size + gap);
            canvas.drawRect(left, top, left + size, top + size, mBoxPaint);
            if (i < mResult.length()) {
                // Shifting by half of descent plus ascent centres the glyphs vertically in the
                // box.
                float baseline = top + size / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(mResult.charAt(i)), left + size / 2, baseline, mTextPaint);
            }
        }
    }
}
