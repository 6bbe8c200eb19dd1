/*
 * Drives PursePlugin calls end to end under Robolectric. call runs a plug-in method by reflection,
 * takes the SDKH5Activity it started from the host's queue, builds it, and keeps its
 * BridgeWebView. post then acts as the page's script by pushing a sendHttpRequest message into the
 * JsBridgeNative interface. reply reads the answer with the matching responseId from the last
 * evaluated script. Further helpers work the password pad and the scan and liveness screens. close
 * posts 100009 so the plug-in answers its JavaScript callback.
 */
package szxx.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenretec.apps.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.LivenessActivity;

import io.dcloud.common.DHInterface.IWebview;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import szxx.PurseTestBase;
import szxx.purse.sdk.PursePlugin;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.ui.dialog.pay.PswdDialog;
import szxx.sdk.util.CommonUtils;

/**
 * P6-P11: each plug-in call opens the bank's page in the web screen; the page's messages go through the bridge to
 * the gateway stand-in, and 100009 ends the page and answers the call. P12: the bridge's other codes.
 */
@RunWith(RobolectricTestRunner.class)
public class PurseH5Test extends PurseTestBase {

    private SDKH5Activity page;
    private BridgeWebView pageView;
    /**
     * Numbers callback ids within one test. JUnit builds a new instance per test, so ids start
     * again at cb_1.
     */
    private int sent;

    /** The user's last tap was long ago: the 2 s guard against double taps (CommonUtils) lets the next one pass. */
    private static void tapLater() throws Exception {
        // The field is static, so setLong takes null as the object, and setAccessible lets the
        // test write it whatever its access.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Runs a plug-in method as the runtime does, and opens the web screen it starts; answers the page address. */
    private String call(String method, String args) throws Exception {
        tapLater();
        PursePlugin plugin = start(new PursePlugin());
        // Reflection lets each test name its plug-in method as a string; every one has the
        // (IWebview, JSONArray) signature the runtime calls.
        PursePlugin.class.getMethod(method, IWebview.class, JSONArray.class)
                .invoke(plugin, webview, new JSONArray(args));
        // Either a started page or an early JavaScript answer ends the wait. An answer means the
        // plug-in refused the input, and the assertion prints it.
        idleUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null || !js.isEmpty());
        assertTrue(js.toString(), js.isEmpty());
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        page = Robolectric.buildActivity(SDKH5Activity.class, started).setup().get();
        // The BridgeWebView is the first child of the content frame, and the bridge helpers below
        // work on it.
        pageView = (BridgeWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return started.getStringExtra(SDKH5Activity.web_url);
    }

    /** Sends {distinationNum, data} to the bridge as the page's script does; answers the callback id. */
    private String post(String code, String data) throws Exception {
        tapLater();
        JSONObject message = new JSONObject();
        message.put("handlerName", "sendHttpRequest");
        // The pre-increment makes the first id cb_1, and the returned id uses the same value.
        message.put("callbackId", "cb_" + ++sent);
        // data is itself JSON text. The caller's data is spliced in unquoted, so it must already
        // be valid JSON.
        message.put("data", "{\"distinationNum\":\"" + code + "\",\"data\":" + data + "}");
        Object bridge = shadowOf(pageView).getJavascriptInterface("JsBridgeNative");
        // The object registered under JsBridgeNative is reached only by reflection. Its
        // send(String) takes the whole message as JSON text.
        bridge.getClass().getMethod("send", String.class).invoke(bridge, message.toJSONString());
        // Idling runs the work the bridge queued on the main looper. Answers that wait on the
        // network come later, which is why reply keeps idling.
        shadowOf(Looper.getMainLooper()).idle();
        return "cb_" + sent;
    }

    /** The answer the page gets to callback id, waiting for it. */
    private JSONObject reply(String id) throws Exception {
        // Other scripts may be evaluated in between, so it waits until the last evaluated one
        // carries this id.
        idleUntil(() -> String.valueOf(shadowOf(pageView).getLastEvaluatedJavascript()).contains("\"responseId\":\"" + id + "\""));
        String js = shadowOf(pageView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"responseId\":\"" + id + "\""));
        // The payload sits between "_handleMessageFromNative(", which is 25 characters and hence
        // the +25, and the last closing parenthesis. Its responseData is JSON text again, so it is
        // parsed twice.
        String message = js.substring(js.indexOf("_handleMessageFromNative(") + 25, js.lastIndexOf(')'));
        return JSON.parseObject(JSON.parseObject(message).getString("responseData"));
    }

    private JSONObject ask(String code, String data) throws Exception {
        return reply(post(code, data));
    }

    /** The page closes (100009): the call answers. */
    private JSONObject close() throws Exception {
        // The final answer goes through the plug-in callback into js, not through the bridge, so
        // it waits on js instead of calling reply.
        post("100009", "{}");
        idleUntil(() -> !js.isEmpty());
        assertTrue(page.isFinishing());
        // Exactly one script means the plug-in answered once.
        assertEquals(1, js.size());
        return answer(0);
    }

    /** The scan screen the page started, run with a picked image or with none, and its result handed to the page. */
    private void scan(Class<? extends Activity> screen, boolean pick) throws Exception {
        // The page, not the host, starts the scan screen for a result, so it is read from the
        // page's queue.
        idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Once set up, the scan screen has itself asked for an image; that request is answered
        // below.
        IntentForResult chooser = shadowOf(scanner).getNextStartedActivityForResult();
        Intent picked = null;
        if (pick) {
            // An 8 × 8 JPEG is registered under a content URI, so the screen reads real image
            // bytes through the content resolver.
            Uri uri = Uri.parse("content://media/picked/1");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
            picked = new Intent().setData(uri);
        }
        // A cancel passes a null intent. Either way the screen must finish, and its result code
        // and data are then handed to the page as its own activity result.
        shadowOf(scanner).receiveResult(chooser.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        assertTrue(scanner.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The password pad the page asked for (200001), once it shows. */
    private static Dialog pad() throws Exception {
        // The pad shows only after the bridge work runs, so it waits until the newest dialog is a
        // PswdDialog that is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PswdDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Digits typed on the pad's keyboard, as the page sends them: its cipher and the random (400003) under field. */
    private String pin(String field, String digits) throws Exception {
        String id = post("200001", "{}");
        pad().findViewById(R.id.dialog_pay_layout_password).performClick();
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            // Keys are searched in every window's root view, and the last match for each digit is
            // clicked. Once the digits are in, the pad answers the pending 200001 request with
            // pswdStr.
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                root.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            }
            keys.get(keys.size() - 1).performClick();
        }
        String cipher = reply(id).getJSONObject("rspData").getString("pswdStr");
        // A fresh random is fetched for every entry. For example, pin("OldPswd", "123456") returns
        // "randomNumber":"<random>","OldPswd":"<cipher>", ready to splice into a request body.
        String random = ask("400003", "{}").getJSONObject("rspData").getString("randomNumber");
        return "\"randomNumber\":\"" + random + "\",\"" + field + "\":\"" + cipher + "\"";
    }

    private static String customer(String identNo, String crdNo) {
        // start runs first, so the plug-in is set up before the base class's openAccount creates
        // the customer 张三 and returns the new account number.
        start(new PursePlugin());
        return openAccount(identNo, "张三", crdNo);
    }

    @Test
    public void openAccountOpensAndBindsThenAnswersTheAccount() throws Exception {
        String url = call("PluginOpenAccountFunction", "[\"cb6\",\"13900139000\",\"BSN6\"]");
        // Each business opens its own folder under SDKConfig.WEB_URL.
        assertEquals(SDKConfig.WEB_URL + "openaccount/index.html", url);

        JSONObject opened = ask("100008", "{\"IdentNo\":\"110105198001010614\",\"CstNm\":\"李四\",\"MblNo\":\"13900139000\","
                + "\"CrdNo\":\"6228480000000000006\"}");
        assertEquals("开户成功", opened.getString("returnMsg"));
        // The new account number comes only from this reply, and the final answer must echo it.
        String acctNo = opened.getJSONObject("rspData").getString("AcctNo");

        JSONObject answer = close();
        // Status 1 after the callback id marks success, against 2 for the refusals tested further
        // down.
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb6\",1,"));
        JSONObject account = answer.getJSONObject("rspData");
        assertEquals(acctNo, account.getString("AcctNo"));
        assertEquals("6228480000000000006", account.getString("CrdNo"));
        // The answer joins the new account and card with BSN6 from the call arguments.
        assertEquals("BSN6", account.getString("BsnSrlNo"));
    }

    @Test
    public void cardManagementBindsAnotherCard() throws Exception {
        String acctNo = customer("110105198001010622", "6228480000000000014");
        assertEquals(SDKConfig.WEB_URL + "bankmanage/index.html", call("PluginShowBankCardNumFunction", "[\"cb7\",\"110105198001010622\"]"));

        JSONObject bound = ask("700001", "{\"AcctNo\":\"" + acctNo + "\",\"CrdNo\":\"6217000000000000022\"}");
        assertEquals("维护成功", bound.getString("returnMsg"));
        // Two entries: the card bound at opening plus the one just added.
        assertEquals(2, bound.getJSONObject("rspData").getJSONArray("AcctDtlArry").size());
    }

    @Test
    public void withdrawalAnswersItsResult() throws Exception {
        gateway.setPaid(true);
        String acctNo = customer("110105198001010630", "6228480000000000030");
        Map<String, Object> funds = new TreeMap<>();
        funds.put("AcctNo", acctNo);
        funds.put("TxnAmt", "100.00");
        // Puts 100.00 on the account, so that after a 30.00 withdrawal 70.00 remains.
        SXBankApi.instance().BGYH5Recharge(funds);
        assertEquals(SDKConfig.WEB_URL + "withdrawals/index.html",
                call("PluginWithdrawalsFunction", "[\"cb8\",\"110105198001010630\",\"BSN8\"]"));

        String withdraw = "{\"AcctNo\":\"" + acctNo + "\",\"TxnAmt\":\"30.00\",";
        // Each pin call runs its own pad entry and random fetch. The wrong PIN is refused without
        // touching the balance, and 123456 then succeeds.
        assertEquals("交易密码错误", ask("500003", withdraw + pin("TxnPswd", "000000") + "}").getString("returnMsg"));
        assertEquals("交易成功", ask("500003", withdraw + pin("TxnPswd", "123456") + "}").getString("returnMsg"));
        // 100.00 − 30.00 = 70.00; the refused attempt took nothing.
        assertEquals("70.00", ask("500002", "{}").getJSONObject("rspData").getString("AvlblBal"));
        JSONObject answer = close();
        assertEquals("000000", answer.getString("returnCode"));
        JSONObject result = answer.getJSONObject("rspData");
        assertEquals(acctNo, result.getString("AcctNo"));
        assertEquals("30.00", result.getString("TxnAmt"));
        assertEquals("BSN8", result.getString("BsnSrlNo"));
        // TxnSrlNo and BsnTm come from the transaction itself, so only their form is checked.
        assertTrue(result.toString(), result.getString("TxnSrlNo").startsWith("T") && result.containsKey("BsnTm"));
    }

    @Test
    public void passwordIsSetWithThePadThenResetAfterTheFaceCheck() throws Exception {
        String acctNo = customer("110105198001010649", "6228480000000000049");
        assertEquals(SDKConfig.WEB_URL + "passwordmanage/index.html",
                call("PluginPswdMangerFunction", "[\"cb9\",\"110105198001010649\"]"));

        String acct = "{\"AcctNo\":\"" + acctNo + "\",";
        // 123456 is the password the account starts with, as this first check shows.
        assertEquals("密码校验成功", ask("600001", acct + pin("OldPswd", "123456") + "}").getString("returnMsg"));
        String change = acct + pin("NewPswd", "111111") + ",";
        // change carries NewPswd 111111. Setting it needs the right OldPswd, so 000000 is refused
        // and 123456 succeeds. After that, 123456 fails and 111111 passes.
        assertEquals("原交易密码错误", ask("600001", change + pin("OldPswd", "000000") + "}").getString("returnMsg"));
        assertEquals("密码设置成功", ask("600001", change + pin("OldPswd", "123456") + "}").getString("returnMsg"));
        assertEquals("交易密码错误", ask("600001", acct + pin("OldPswd", "123456") + "}").getString("returnMsg"));
        assertEquals("密码校验成功", ask("600001", acct + pin("OldPswd", "111111") + "}").getString("returnMsg"));
        // The reset answers only after the liveness screen returns, so post and reply are split
        // around scan. Afterwards 111111 no longer passes.
        String reset = post("600002", acct + pin("NewPswd", "654321") + ",\"CstNm\":\"张三\",\"IdentNo\":\"110105198001010649\"}");
        scan(LivenessActivity.class, true);
        assertEquals("密码设置成功", reply(reset).getString("returnMsg"));
        assertEquals("交易密码错误", ask("600001", acct + pin("OldPswd", "111111") + "}").getString("returnMsg"));
    }

    @Test
    public void rechargeAnswersItsResult() throws Exception {
        gateway.setPaid(true);
        String acctNo = customer("110105198001010657", "6228480000000000057");
        // a withdrawal page that closed without a result: the recharge's result answers once
        call("PluginWithdrawalsFunction", "[\"cb8\",\"110105198001010657\",\"BSN8\"]");
        // Finishing the page directly skips 100009, so no callback is written for cb8, and close
        // below still finds exactly one script.
        page.finish();
        assertEquals(SDKConfig.WEB_URL + "recharge/index.html", call("PluginRechargeFunction",
                "[\"cb10\",\"张三\",\"13800138000\",\"110105198001010657\",\"" + acctNo + "\",\"BSN10\"]"));

        // The paying account is the card bound at opening, and the answer echoes it with the
        // amount.
        assertEquals("交易成功", ask("800001", "{\"PyrAcctNo\":\"6228480000000000057\",\"TxnAmt\":\"50.00\"}").getString("returnMsg"));
        JSONObject answer = close();
        assertEquals("000000", answer.getString("returnCode"));
        JSONObject result = answer.getJSONObject("rspData");
        assertEquals("50.00", result.getString("TxnAmt"));
        assertEquals("6228480000000000057", result.getString("PyrAcctNo"));
        assertEquals("BSN10", result.getString("BsnSrlNo"));
    }

    @Test
    public void closeAccountAnswersItsResult() throws Exception {
        String acctNo = customer("110105198001010665", "6228480000000000065");
        assertEquals(SDKConfig.WEB_URL + "destroy/index.html", call("PluginCloseAccountFunction",
                "[\"cb11\",\"" + acctNo + "\",\"110105198001010665\",\"BSN11\"]"));

        assertEquals("销户成功", ask("800002", "{\"AcctNo\":\"" + acctNo + "\"}").getString("returnMsg"));
        JSONObject answer = close();
        assertEquals("000000", answer.getString("returnCode"));
        // The answer echoes BSN11 from the call arguments.
        assertEquals("BSN11", answer.getJSONObject("rspData").getString("BsnSrlNo"));
    }

    @Test
    public void badIdNumberOrMobileIsRefusedBeforeAnyPage() throws Exception {
        PursePlugin plugin = start(new PursePlugin());
        // Differs from the accepted ...0614 only in its last digit. Each call below carries one
        // bad field: a 10-digit mobile number for opening, and this ID number for the rest.
        String bad = "110105198001010615";
        plugin.PluginOpenAccountFunction(webview, new JSONArray("[\"c6\",\"1390013900\",\"BSN\"]"));
        plugin.PluginShowBankCardNumFunction(webview, new JSONArray("[\"c7\",\"" + bad + "\"]"));
        plugin.PluginWithdrawalsFunction(webview, new JSONArray("[\"c8\",\"" + bad + "\",\"BSN\"]"));
        plugin.PluginPswdMangerFunction(webview, new JSONArray("[\"c9\",\"" + bad + "\"]"));
        plugin.PluginRechargeFunction(webview, new JSONArray("[\"c10\",\"张三\",\"13800138000\",\"" + bad + "\",\"62\",\"BSN\"]"));
        plugin.PluginCloseAccountFunction(webview, new JSONArray("[\"c11\",\"62\",\"" + bad + "\",\"BSN\"]"));

        // All six calls are refused at once, and none starts an activity.
        assertEquals(6, js.size());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The close-account call words its refusal differently from the other ID checks, so each
        // call is matched to its own text.
        String[] messages = {"手机号不合法", "证件号码不合法", "证件号码不合法", "证件号码不合法", "证件号码不合法", "身份证号码不合法"};
        for (int i = 0; i < 6; i++) {
            // Callback ids c6 to c11 follow the call order, i + 6.
            assertTrue(js.get(i), js.get(i).startsWith("callback(\"c" + (i + 6) + "\",2,"));
            assertEquals(SDKConfig.HTTP_PARAMSERROR_ERRORCODE, answer(i).getString("returnCode"));
            assertEquals(messages[i], answer(i).getString("returnMsg"));
        }
    }

    /** The P12 codes below run on the card-management page of a customer with an account. */
    private String onAccountPage(String identNo) throws Exception {
        // The card number ends with ID characters 14 to 16. For 110105198001010673 that is "067",
        // giving 6228480000000000067.
        String acctNo = customer(identNo, "6228480000000000" + identNo.substring(14, 17));
        call("PluginShowBankCardNumFunction", "[\"cb12\",\"" + identNo + "\"]");
        return acctNo;
    }

    @Test
    public void pageReadsAccountFieldsAndBalanceAndSendsSms() throws Exception {
        String acctNo = onAccountPage("110105198001010673");

        JSONObject fields = ask("100011", "{}").getJSONObject("rspData");
        assertEquals(acctNo, fields.getString("AcctNo"));
        assertEquals("110105198001010673", fields.getString("IdentNo"));
        assertEquals("张三", fields.getString("CstNm"));
        assertEquals("13800138000", fields.getString("MblNo"));
        assertEquals("6228480000000000067", fields.getString("CrdNo"));
        // Only the card bound at opening is listed.
        assertEquals(1, fields.getJSONArray("CrdNoList").size());

        // A new account starts at 0.00.
        assertEquals("0.00", ask("310001", "{}").getJSONObject("rspData").getString("AvlblBal"));
        assertEquals("验证码已发送", ask("100004", "{\"MblNo\":\"13800138000\"}").getString("returnMsg"));
    }

    @Test
    public void idCardScanAnswersThePickedImageOrTheCancel() throws Exception {
        onAccountPage("110105198001010681");
        // Runs twice on the same page, first with a picked image and then cancelled, each with its
        // own callback id.
        for (boolean pick : new boolean[] {true, false}) {
            String id = post("100013", "{\"side\":\"1\"}");
            scan(IDCardScanActivity.class, pick);
            JSONObject answer = reply(id);
            if (pick) {
                assertEquals("000000", answer.getString("returnCode"));
                assertTrue(answer.toString(), answer.getJSONObject("rspData").getString("IdcardImg").length() > 0);
            } else {
                assertEquals("用户已取消", answer.getString("returnMsg"));
            }
        }
    }

    @Test
    public void livenessThenFaceCheckAtTheGateway() throws Exception {
        onAccountPage("11010519800101069X");
        String id = post("100002", "{\"CstNm\":\"张三\",\"IdentNo\":\"11010519800101069X\"}");
        scan(LivenessActivity.class, true);
        assertEquals("身份核实通过", reply(id).getString("returnMsg"));
    }

    @Test
    public void padCancelAndErrorDialog() throws Exception {
        onAccountPage("110105198001010702");
        // Backing out of the pad answers the 200001 request with 999999 and "已取消".
        String id = post("200001", "{}");
        Dialog pad = pad();
        pad.findViewById(R.id.dialog_pay_layout_back).performClick();
        JSONObject cancelled = reply(id);
        assertEquals("999999", cancelled.getString("returnCode"));
        assertEquals("已取消", cancelled.getString("returnMsg"));

        // 999007 is checked only through the dialog it opens, so the wait is for any dialog newer
        // than the pad.
        post("999007", "{\"errorMsg\":\"网络繁忙\"}");
        idleUntil(() -> ShadowDialog.getLatestDialog() != pad);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error dialog's title shows the errorMsg sent in the message.
        assertEquals("网络繁忙", ((TextView) error.findViewById(R.id.njbankdialog_error_layout_title)).getText().toString());
    }
}
