/*
 * A camera overlay view that dims everything outside a centred card-shaped frame, marks the
 * frame's corners and draws two guide lines across a narrower band where the card number is
 * expected. onMeasure turns the view size into every rectangle, while onDraw and drawViewfinder
 * only read them. getPosition reports the band as fractions of the view size. The rectangles stay
 * zero until the first measure, so drawing and getPosition depend on layout having run.
 */
package com.megvii.bankcardlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 银行卡扫描取景框指示控件
 */
public class HBankCardNewIndicator extends View {

    /**
     * 区域
     */
    private Rect mShowDrawRect = null;
    private Rect mDrawRect = null;

    /**
     * 区域
     */
    private Rect mBankCardShowDrawRect;
    /**
     * Full band that the card number is sought in; getPosition reports it, but only its middle
     * strip is drawn.
     */
    private Rect mBankCardDrawRect;

    /**
     * 画笔
     */
    private Paint mDrawPaint = null;
    private Paint mDrawRightPaint = null;
    /**
     * 卡号占比
     */
    private float IDCARD_NUMRATIO = 0.22f;
    /**
     * 卡片长宽比
     */
    private float IDCARD_RATIO = 1.5851852f;
    /* 显示内容占比  */
    private float CONTENT_RATIO = 0.9f;
    /**
     * Works out to 0.73125 of the width left after the right-hand strip is removed.
     */
    private float SHOW_CONTENT_RATIO = CONTENT_RATIO * 13 / 16;
    /* 显示RIGHT占比  */
    private float RIGHT_RATIO = 0.2f;

    private RectF rightRectf = null;

    private String rightText;
    private Bitmap rightBitmap;

    /**
     * Reused for each dimming rectangle so that drawing allocates nothing.
     */
    private Rect mTmpRect = null;
    private Rect mTmpRect_test = null;

    private int right_width = 0;
    private int right_height = 0;

    public HBankCardNewIndicator(Context context) {
        super(context);
        init();
    }

    public HBankCardNewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HBankCardNewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Allocates every rectangle and paint once; onMeasure and onDraw then only overwrite their
     * fields.
     */
    private void init() {
        rightRectf = new RectF();
        mBankCardShowDrawRect = new Rect();
        mBankCardDrawRect = new Rect();
        mShowDrawRect = new Rect();
        mDrawRect = new Rect();
        mTmpRect = new Rect();
        mTmpRect_test = new Rect();
        mDrawRightPaint = new Paint();
        mDrawRightPaint.setColor(Color.WHITE);
        mDrawPaint = new Paint();
        mDrawPaint.setDither(true);
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStrokeWidth(10);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setColor(Color.BLUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int halfHeight = viewHeight >> 1;
        int halfWidth = viewWidth >> 1;

        //右侧区域尺寸
        right_width = (int) (viewWidth * RIGHT_RATIO);
        right_height = (int) (right_width / IDCARD_RATIO);

        // Width shrinks by the right strip, yet the frame is still centred on the full view width.
        // For a 1080 by 1920 view: right_width is 216, width is (int)(864 * 0.73125) = 631, and
        // height is (int)(631 / 1.5851852) = 398.
        int width = (int) ((viewWidth - right_width) * SHOW_CONTENT_RATIO);
        int height = (int) (width / IDCARD_RATIO);

        /**
         * 默认中心对齐
         */
        mShowDrawRect.left = (int) (halfWidth - width / 2f);
        // In the example the frame is left 224 (540 - 315.5, truncated), top 761, right 855 and
        // bottom 1159.
        mShowDrawRect.top = halfHeight - height / 2;
        mShowDrawRect.right = mShowDrawRect.left + width;
        mShowDrawRect.bottom = mShowDrawRect.top + height;


        //银行卡区域，宽高比为 3.78
        int halfBankWidth = width / 2;
        // The band spans 2 * halfBankWidth, so 630 / 3.78 gives 166.
        int bankRight = halfWidth + halfBankWidth;
        int bankLeft = halfWidth - halfBankWidth;
        float ratio = 3.78f;
        int bankHeight = (int) ((bankRight - bankLeft) / ratio);


        /**
         * 绘制银行卡范围
         */
        mBankCardDrawRect.left = bankLeft;
        // The top sits a quarter of the band height above centre, so the band runs from centre -
        // h/4 to centre + 3h/4; in the example that is 960 - 41 = 919 down to 1085. halfBankWidth
        // is truncated, so when width is odd the band starts at 225, one pixel inside the frame's
        // 224.
        mBankCardDrawRect.top = halfHeight - bankHeight / 4;
        mBankCardDrawRect.right = bankRight;
        mBankCardDrawRect.bottom = halfHeight - bankHeight / 4 + bankHeight;

        /**
         * 银行卡数字的范围
         */
        mBankCardShowDrawRect.left = mBankCardDrawRect.left;
        // Trims (1 - 0.22) / 2 of the band height from the top and bottom, leaving the middle 22
        // percent: (166 - 36.52) / 2 truncates to 64, giving a strip from 983 to 1021.
        mBankCardShowDrawRect.top = mBankCardDrawRect.top + (int) (((bankHeight - bankHeight * IDCARD_NUMRATIO) / 2));

        mBankCardShowDrawRect.right = mBankCardDrawRect.right;
        mBankCardShowDrawRect.bottom = mBankCardDrawRect.bottom - (int) (((bankHeight - bankHeight * IDCARD_NUMRATIO) / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //半透明背景
        mDrawPaint.setStyle(Paint.Style.FILL);
        // drawViewfinder leaves the shared paint as a teal or white stroke, so style and colour
        // are reset to a half-transparent black fill on every draw.
        mDrawPaint.setColor(0x80000000);
        //画出范围内容
        drawViewfinder(canvas);
    }

    private void drawViewfinder(Canvas canvas) {
        /**
         * 分别绘制，上，下，左，右的色块
         */
        mTmpRect.set(0, 0, getWidth(), mShowDrawRect.top);
        canvas.drawRect(mTmpRect, mDrawPaint);
        mTmpRect.set(0, mShowDrawRect.bottom, getWidth(), getHeight());
        canvas.drawRect(mTmpRect, mDrawPaint);
        mTmpRect.set(0, mShowDrawRect.top, mShowDrawRect.left, mShowDrawRect.bottom);
        canvas.drawRect(mTmpRect, mDrawPaint);
        mTmpRect.set(mShowDrawRect.right, mShowDrawRect.top, getWidth(), mShowDrawRect.bottom);
        canvas.drawRect(mTmpRect, mDrawPaint);


        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setColor(0xFF5FC0D2);
        mDrawPaint.setStrokeWidth(5f);
        // Corner arms are a sixteenth of the frame height, 398 / 16 = 24 pixels in the example.
        int cornerLength = mShowDrawRect.height() / 16;
        /**
         * 左上角
         */
        canvas.drawLine(mShowDrawRect.left, mShowDrawRect.top, mShowDrawRect.left + cornerLength, mShowDrawRect.top, mDrawPaint);
        canvas.drawLine(mShowDrawRect.left, mShowDrawRect.top, mShowDrawRect.left, mShowDrawRect.top + cornerLength, mDrawPaint);
        /**
         * 右上角
         */
        canvas.drawLine(mShowDrawRect.right, mShowDrawRect.top, mShowDrawRect.right - cornerLength, mShowDrawRect.top, mDrawPaint);
        canvas.drawLine(mShowDrawRect.right, mShowDrawRect.top, mShowDrawRect.right, mShowDrawRect.top + cornerLength, mDrawPaint);
        /**
         * 左下角
         */
        canvas.drawLine(mShowDrawRect.left, mShowDrawRect.bottom, mShowDrawRect.left + cornerLength, mShowDrawRect.bottom, mDrawPaint);
        canvas.drawLine(mShowDrawRect.left, mShowDrawRect.bottom, mShowDrawRect.left, mShowDrawRect.bottom - cornerLength, mDrawPaint);
        /**
         * 右下角
         */
        canvas.drawLine(mShowDrawRect.right, mShowDrawRect.bottom, mShowDrawRect.right - cornerLength, mShowDrawRect.bottom, mDrawPaint);
        canvas.drawLine(mShowDrawRect.right, mShowDrawRect.bottom, mShowDrawRect.right, mShowDrawRect.bottom - cornerLength, mDrawPaint);

        /**
         * 绘制银行卡的定位范畴
         */
        mDrawPaint.setColor(0xA0FFFFFF);
        Log.w("ceshi", "mBankCardShowDrawRect===" + mBankCardShowDrawRect);

        // Strokes the top and bottom edges of the number strip in half-transparent white, still
        // using the 5-pixel width set above.
        canvas.drawLine(mBankCardShowDrawRect.left, mBankCardShowDrawRect.top, mBankCardShowDrawRect.right, mBankCardShowDrawRect.top, mDrawPaint);
        canvas.drawLine(mBankCardShowDrawRect.left, mBankCardShowDrawRect.bottom, mBankCardShowDrawRect.right, mBankCardShowDrawRect.bottom, mDrawPaint);


    }

    /**
     * Divides each edge of the band by the view's current width or height; the example gives about
     * 0.208, 0.479, 0.792 and 0.565. Before layout the size is zero, and the float division yields
     * NaN or infinity instead of throwing.
     */
    public RectF getPosition() {
        RectF rectF = new RectF();
        rectF.left = (float) mBankCardDrawRect.left / this.getWidth();
        rectF.top = (float) mBankCardDrawRect.top / this.getHeight();
        rectF.right = (float) mBankCardDrawRect.right / this.getWidth();
        rectF.bottom = (float) mBankCardDrawRect.bottom / this.getHeight();
        return rectF;
    }
}
