/*
 * Numeric keypad built in code as four rows of three equal keys over a gray background. Each key's
 * value is kept in its tag; a click hands that tag to the receiver, which PayPwdView sets through
 * setInputReceiver. The bottom-left cell has an empty value, so it gets no listener and no white
 * background, and stays as a gray blank.
 */
package com.selbelia.afc.component.verificationCodeDialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘：1-9、0 和删除键，按键交给 PayPwdView。
 */
public class PwdInputMethodView extends LinearLayout implements View.OnClickListener {

    /**
     * 删除键的值
     */
    public static final String DELETE = "DEL";

    /**
     * The empty string fills the bottom-left cell so 0 and delete sit under the 8 and 9 columns.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}
    };

    public interface InputReceiver {
        void receive(String key);
    }

    private InputReceiver mInputReceiver;

    public PwdInputMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D1D5DB"));
        // Each key row is 50dp high.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                TextView keyView = new TextView(context);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextSize(22);
                keyView.setTextColor(Color.BLACK);
                // The delete key shows a label, while its tag keeps the DELETE value that
                // PayPwdView checks.
                keyView.setText(DELETE.equals(key) ? "删除" : key);
                keyView.setTag(key);
                if (key.length() > 0) {
                    keyView.setBackgroundColor(Color.WHITE);
                    keyView.setOnClickListener(this);
                }
                // Weight 1 with width 0 gives each key a third of the row; the 1-pixel margins let
                // the gray background show through as grid lines.
                LayoutParams lp = new LayoutParams(0, height, 1);
                lp.setMargins(1, 1, 1, 1);
                line.addView(keyView, lp);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setInputReceiver(InputReceiver receiver) {
        mInputReceiver = receiver;
    }

    @Override
    public void onClick(View v) {
        if (mInputReceiver != null) {
            // The tag holds the key's value, never the shown label; with no receiver set the press
            // is dropped.
            mInputReceiver.receive((String) v.getTag());
        }
    }
}
