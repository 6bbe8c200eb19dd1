/*
 * Drives PursePlugin.PluginPayFunction end to end against the shared gateway. The plug-in shows a
 * pay dialog with the amount and balance, opens a password pad from the pay button, and after the
 * digits either answers the callback or shows an error dialog whose confirm button answers with
 * status 2. Each test opens its own account with password 123456 through openAccount and sets
 * gateway.setPaid to choose between a refusal and a successful withdrawal. js collects every
 * evalJS call, and answer(i) pulls out the result map.
 */
package szxx.purse.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenretec.apps.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import szxx.PurseTestBase;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.ui.dialog.ErrorDialog;

/** P5: PluginPayFunction, from the account and balance queries through the pay dialog and the pad to the pay chain. */
@RunWith(RobolectricTestRunner.class)
public class PursePayTest extends PurseTestBase {

    private PursePlugin plugin;

    @Before
    public void startPlugin() {
        plugin = start(new PursePlugin());
    }

    /**
     * Pays the default amount of 100.
     */
    private void pay(String acctNo, String identNo) throws Exception {
        pay(acctNo, identNo, "100");
    }

    /** Calls the plug-in with [callback, acctNo, amount, bsnSrlNo, name, ID number, cerSrlNo, orSrlNo] and waits for the dialog. */
    private void pay(String acctNo, String identNo, String amount) throws Exception {
        plugin.PluginPayFunction(webview,
                new JSONArray(List.of("cb5", acctNo, amount, "BSN1", "张三", identNo, "CER1", "OR1")));
        // Waiting stops either on a callback (the checks that answer without a dialog) or once the
        // pay dialog is showing with its pay button in place.
        idleUntil(() -> !js.isEmpty() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_layout_paybtn) != null));
    }

    private void typePassword(String digits) throws Exception {
        // The defaults match a fresh account paying 100: the price is shown with two decimals and
        // the balance is zero.
        typePassword(digits, "¥100.00", "( 余额: 0.00 )");
    }

    /** Shows the amount and balance, taps pay and types the digits on the pad. */
    private void typePassword(String digits, String price, String balance) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(price, ((TextView) dialog.findViewById(R.id.dialog_pay_layout_pricetv)).getText().toString());
        assertEquals(balance, ((TextView) dialog.findViewById(R.id.dialog_pay_layout_account_amount)).getText().toString());
        dialog.findViewById(R.id.dialog_pay_layout_paybtn).performClick();
        // The pad opens in its own window, so the last window view is taken and searched for
        // buttons by their label.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View pad = windows.get(windows.size() - 1);
        for (char digit : digits.toCharArray()) key(pad, String.valueOf(digit)).performClick();
        // Waits until a callback arrives or an error dialog becomes the latest dialog.
        idleUntil(() -> !js.isEmpty() || ShadowDialog.getLatestDialog() instanceof ErrorDialog);
    }

    /**
     * Depth-first search for the first Button whose text equals text; it returns null when there
     * is none, and the click on that result then throws a NullPointerException.
     */
    private static Button key(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = key(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The error dialog's text, once its button answered the callback. */
    private String errorAnswered() throws Exception {
        Dialog error = ShadowDialog.getLatestDialog();
        String shown = ((TextView) error.findViewById(R.id.njbankdialog_error_layout_title)).getText().toString();
        // Nothing has been answered while the error dialog shows; only its confirm button sends
        // the callback.
        assertTrue(js.isEmpty());
        error.findViewById(R.id.njbankdialog_error_layout_enterbtn).performClick();
        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb5\",2,"));
        assertEquals("999999", answer(0).getString("returnCode"));
        // The dialog's text goes back as returnMsg, so what the user saw and what the page
        // receives are the same.
        assertEquals(shown, answer(0).getString("returnMsg"));
        // Cleared so the next pay call starts from an empty list, which its wait condition depends
        // on.
        js.clear();
        return shown;
    }

    @Test
    public void wrongPasswordStopsAtTheCheckAndTheUnpaidGatewayRefusesTheRightOne() throws Exception {
        // A distinct ID and card in each test keeps accounts apart on the static gateway, which
        // outlives single tests.
        String acctNo = openAccount("110105491231001", "张三", "6222020000000001");
        pay(acctNo, "110105491231001");
        typePassword("654321");
        assertEquals("交易密码错误", errorAnswered());

        pay(acctNo, "110105491231001");
        // The right password passes the check, but the unpaid gateway refuses the payment, and the
        // dialog shows that refusal.
        typePassword("123456");
        String shown = errorAnswered();
        assertTrue(shown, shown.startsWith("未支付"));
    }

    @Test
    public void paidGatewayAnswersTheWithdrawal() throws Exception {
        // Set before opening the account; the base class sets it back to false before each test.
        gateway.setPaid(true);
        String acctNo = openAccount("110105491231002", "李四", "6222020000000002");
        pay(acctNo, "110105491231002");
        typePassword("123456");

        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb5\",1,"));
        JSONObject rsp = answer(0).getJSONObject("rspData");
        assertEquals("交易成功", answer(0).getString("returnMsg"));
        assertEquals(acctNo, rsp.getString("AcctNo"));
        assertEquals("BSN1", rsp.getString("BsnSrlNo"));
        assertTrue(rsp.toString(), rsp.getString("TxnSrlNo").startsWith("T"));

        // a balance short by an amount binary floating point can't hold: the top-up is that amount, to the cent
        js.clear();
        // ZDRecharge puts 0.10 into the account, so the dialog shows a balance of 0.10 against a
        // price of 0.30.
        Map<String, Object> funds = new TreeMap<>();
        funds.put("PyeAcctNo", acctNo);
        funds.put("TxnAmt", "0.10");
        SXBankApi.instance().ZDRecharge(funds);
        pay(acctNo, "110105491231002", "0.30");
        // In double arithmetic 0.30 - 0.10 gives 0.19999999999999998, not 0.20; the test still
        // expects the payment to succeed.
        typePassword("123456", "¥0.30", "( 余额: 0.10 )");
        assertEquals(1, js.size());
        assertEquals("交易成功", answer(0).getString("returnMsg"));
    }

    @Test
    public void badIdNumberOrNoAccountAnswersAtOnce() throws Exception {
        // A 12-digit ID number is rejected before any lookup, with status 2 and the parameter
        // error code.
        pay("6200001", "110105491231");
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb5\",2,"));
        assertEquals(SDKConfig.HTTP_PARAMSERROR_ERRORCODE, answer(0).getString("returnCode"));
        assertEquals("证件号码不合法", answer(0).getString("returnMsg"));

        js.clear();
        // A valid ID with an account number the gateway does not know answers status 1, not 2,
        // with the not-found message.
        pay("6200001", "110105491231003");
        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb5\",1,"));
        assertEquals("查不到账户信息", answer(0).getString("returnMsg"));
    }
}
