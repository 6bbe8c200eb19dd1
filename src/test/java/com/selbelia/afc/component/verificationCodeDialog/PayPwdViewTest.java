package com.selbelia.afc.component.verificationCodeDialog;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelia.afc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayPwdViewTest {

    @Test
    public void fourTypedDigitsReachOnInputFinish() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_verification_code_dialog, null);
        PayPwdView code = root.findViewById(R.id.payPwdView);
        PwdInputMethodView keypad = root.findViewById(R.id.inputMethodView);
        code.setInputMethodView(keypad);
        List<String> results = new ArrayList<>();
        code.setInputCallBack(results::add);

        for (String key : new String[]{"1", "9", "删除", "2", "0"}) {
            press(keypad, key);
        }
        assertEquals(0, results.size());
        press(keypad, "7");
        press(keypad, "5");
        assertEquals(List.of("1207"), results);
    }

    private static void press(ViewGroup keypad, String label) {
        for (int r = 0; r < keypad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView key = (TextView) row.getChildAt(c);
                if (label.contentEquals(key.getText())) {
                    key.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }
}
