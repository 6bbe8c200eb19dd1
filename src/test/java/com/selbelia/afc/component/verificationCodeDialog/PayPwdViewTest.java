/*
 * Tests the four-digit code input and the SMS verification dialog. The first test inflates the
 * dialog layout without any window and clicks keypad keys by their labels, checking that only a
 * complete four-digit entry is delivered. The second test shows VerificationCodeFragment against
 * the test business server and follows the send, countdown and resend cycle, advancing
 * Robolectric's main looper by hand.
 */
package com.selbelia.afc.component.verificationCodeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.activity.ScreenTestSupport;
import com.selbelia.afc.base.SanyAFCBaseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.business.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class PayPwdViewTest {

    @Test
    public void fourTypedDigitsReachOnInputFinish() {
        // Inflated from the application context without a parent, because wiring the code view to
        // its keypad needs no activity or dialog.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_verification_code_dialog, null);
        PayPwdView code = root.findViewById(R.id.payPwdView);
        PwdInputMethodView keypad = root.findViewById(R.id.inputMethodView);
        // Keys pressed later reach the code view through this link.
        code.setInputMethodView(keypad);
        List<String> results = new ArrayList<>();
        code.setInputCallBack(results::add);

        // 1, 9, delete, 2, 0 leaves 1 2 0 entered, because the delete removes the 9; with only
        // three digits present, the callback has not fired yet.
        for (String key : new String[]{"1", "9", "删除", "2", "0"}) {
            press(keypad, key);
        }
        assertEquals(0, results.size());
        // The fourth digit 7 completes 1207 and fires the callback once; the following 5 adds no
        // second result.
        press(keypad, "7");
        press(keypad, "5");
        assertEquals(List.of("1207"), results);
    }

    @Test
    public void theDialogSendsTheCodeAndCountsDownItsResend() throws Exception {
        // Started inside this test and stopped in finally, so the port is freed even when an
        // assertion fails.
        BusinessServer server = ScreenTestSupport.startServer();
        try {
            SanyAFCBaseActivity activity = Robolectric.setupActivity(SanyAFCBaseActivity.class);
            Bundle bundle = new Bundle(); // as the real-name screen shows it
            bundle.putString("PHONE_NUMBER", "13800000000");
            VerificationCodeFragment fragment = new VerificationCodeFragment();
            fragment.setArguments(bundle);
            fragment.show(activity.getSupportFragmentManager(), "VerificationCode");
            Dialog dialog = ScreenTestSupport.dialog(activity, "VerificationCode");
            TextView resend = dialog.findViewById(R.id.time_hint_tv);
            // The hint shows the number masked, keeping the first three and last two digits:
            // 13800000000 becomes 138******00.
            assertEquals("短信验证码发送至138******00", ScreenTestSupport.text(dialog.findViewById(R.id.send_phone_hint_tv)));
            ScreenTestSupport.waitFor(() -> resend.getText().toString().matches("\\d+S后重新发送"));
            // smsCode reads the code the server holds for this phone, which shows that the dialog
            // sent a request when it opened.
            assertNotNull(ScreenTestSupport.smsCode(server, "13800000000"));
            assertEquals("短信验证码发送成功", ShadowToast.getTextOfLatestToast());

            resend.performClick(); // counting down: no new request
            shadowOf(Looper.getMainLooper()).idle();
            // No loading dialog appears, which shows that this click made no request.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("showLoadingDialog"));
            // Advancing the looper by 61 seconds runs the countdown out, after which the text
            // reads 重新发送 (resend).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("重新发送", resend.getText().toString());
            resend.performClick();
            // A second toast together with a new countdown shows that this click sent the code
            // again.
            ScreenTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2 && resend.getText().toString().matches("\\d+S后重新发送"));
        } finally {
            server.stop();
        }
    }

    /**
     * Finds a key by its label across the keypad's rows, expecting each row to be a ViewGroup of
     * TextViews; an unknown label fails the test.
     */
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
