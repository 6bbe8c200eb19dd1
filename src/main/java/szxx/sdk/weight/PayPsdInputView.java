/*
 * Draws a six-cell PIN box and collects its digits from a popup keypad built in code. The digits
 * stay in a StringBuilder that is read out only through getSM2SM4Ciphertext. A click on the view,
 * or a call to StartPassGuardKeyBoard, shows the keypad at the bottom of the window. Each key
 * press goes through input, which edits the digits, redraws the dots and reports the new length to
 * the listener. The keypad hides on its done key and when the view leaves the window.
 */
package szxx.sdk.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import szxx.sdk.contact.SDKConfig;
import szxx.sdk.password.PassGuardUtil;

/**
 * 作用:
 * 6 位支付密码框: 六个格子, 每输入一位画一个圆点; 数字键盘在窗口底部弹出 (点密码框或 StartPassGuardKeyBoard).
 * 数字只留在本控件内, 对外只给密文 (getSM2SM4Ciphertext).
 */
public class PayPsdInputView extends View {

    /**
     * Called with the new digit count, 0 to 6, only after a key press that changed it; setText
     * does not call it.
     */
    public interface OnPasswordLengthListener {
        void onPswdLength(int length);
    }

    private static final int MAX_COUNT = 6;

    /**
     * Typed digits in order; input and setText both cap them at MAX_COUNT.
     */
    private final StringBuilder digits = new StringBuilder();
    private OnPasswordLengthListener listener;
    /**
     * Created on first show and reused afterwards.
     */
    private PopupWindow keyBoard;
    private String sm4Key;
    private String sm2Key;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPassGuardKeyBoard();
            }
        });
    }

    public void setPaswdLenthListener(OnPasswordLengthListener listener) {
        this.listener = listener;
    }

    /**
     * 加密参数, 由 PassGuardUtil.initTransPass 设置
     */
    public void setCipher(String sm4Key, String sm2Key) {
        this.sm4Key = sm4Key;
        this.sm2Key = sm2Key;
    }

    /**
     * 以 text 中的数字 (至多 6 位) 代替已输入的; "" 即清空
     */
    public void setText(CharSequence text) {
        // Clears first, keeps only the digits and cuts them to six, e.g. "12a3456789" gives
        // "123456"; it redraws but does not notify the listener.
        digits.setLength(0);
        String value = text == null ? "" : text.toString().replaceAll("\\D", "");
        digits.append(value, 0, Math.min(value.length(), MAX_COUNT));
        invalidate();
    }

    public String getSM2SM4Ciphertext() {
        // When setCipher hasn't been called, PassGuardUtil.random and SDKConfig.sm2Pubkey are used
        // for the two keys.
        return PassGuardUtil.encrypt(digits.toString(), sm4Key != null ? sm4Key : PassGuardUtil.random,
                sm2Key != null ? sm2Key : SDKConfig.sm2Pubkey);
    }

    public void StartPassGuardKeyBoard() {
        if (keyBoard == null) {
            keyBoard = new PopupWindow(buildKeyBoard(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Shows only when not already showing and the view is attached, because showAtLocation
        // needs a window token; called before attach it does nothing.
        if (!keyBoard.isShowing() && getWindowToken() != null) {
            keyBoard.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void StopPassGuardKeyBoard() {
        if (keyBoard != null && keyBoard.isShowing()) {
            keyBoard.dismiss();
        }
    }

    private void input(String key) {
        // Delete on an empty box returns without a redraw or a notification.
        if ("删除".equals(key)) {
            if (digits.length() == 0) return;
            digits.deleteCharAt(digits.length() - 1);
        } else if ("完成".equals(key)) {
            StopPassGuardKeyBoard();
            return;
        } else {
            // A seventh digit is ignored, with no redraw and no notification.
            if (digits.length() >= MAX_COUNT) return;
            digits.append(key);
        }
        invalidate();
        if (listener != null) {
            listener.onPswdLength(digits.length());
        }
    }

    private View buildKeyBoard() {
        // Keys are laid out row by row, three per row at index row*3+col, so the last row holds
        // done, 0 and delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "完成", "0", "删除"};
        LinearLayout board = new LinearLayout(getContext());
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int col = 0; col < 3; col++) {
                final String key = keys[row * 3 + col];
                Button button = new Button(getContext());
                button.setText(key);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        input(key);
                    }
                });
                // Width 0 with weight 1 splits each row into three equal buttons.
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            board.addView(line);
        }
        return board;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 300 dp of width and a height of one cell width, so the cells are square; e.g.
        // at density 2 that is 600 by 100 px unless the parent constrains it.
        int width = resolveSize((int) (300 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width / MAX_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / MAX_COUNT;
        float height = getHeight();
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, linePaint);
        for (int i = 1; i < MAX_COUNT; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, linePaint);
        }
        for (int i = 0; i < digits.length(); i++) {
            // One dot per typed digit, centred in its cell, with a radius of an eighth of the
            // smaller of cell width and height.
            canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, dotPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing the popup before detach keeps it from outliving the window of the view it was
        // shown over.
        StopPassGuardKeyBoard();
        super.onDetachedFromWindow();
    }
}
