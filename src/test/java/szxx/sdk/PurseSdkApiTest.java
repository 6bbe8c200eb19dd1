/*
 * Checks the SDK's public Java facade and its UI pieces under Robolectric. One test takes the
 * SDKInner from SDK.instance() and initialises it with an app id. It then checks the version
 * strings, map/JSON round trips, the empty checks, a Base64 file round trip and signing under both
 * sign types. The other test shows each dialog on a built Activity, clicks its views by resource
 * id, and records listener calls in one list, so the order of the clicks decides what that list
 * must hold.
 */
package szxx.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fenretec.apps.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import szxx.sdk.api.SDK;
import szxx.sdk.api.SDKInner;
import szxx.sdk.api.SignType;
import szxx.sdk.base.SDKContext;
import szxx.sdk.encrypt.sign.Hmac;
import szxx.sdk.encrypt.sign.MD5;
import szxx.sdk.sx.port.SXContact;
import szxx.sdk.ui.SDKH5Activity;
import szxx.sdk.ui.dialog.ErrorDialog;
import szxx.sdk.ui.dialog.ErrorTodoDialog;
import szxx.sdk.ui.dialog.SelectDateDialog;
import szxx.sdk.ui.dialog.pay.PayTimeOutActivity;
import szxx.sdk.ui.dialog.pay.PswdDialog;
import szxx.sdk.ui.dialog.pay.SelectBusinessDialog;
import szxx.sdk.weight.wheel.WheelView;

/** P13: the public Java API SDK.instance() and the dialogs and screens the SDK offers. */
@RunWith(RobolectricTestRunner.class)
public class PurseSdkApiTest {

    @Test
    public void sdkInstanceAnswersAsItsCodeSays() throws Exception {
        SDKInner sdk = SDK.instance();
        sdk.initSDK(RuntimeEnvironment.getApplication(), "APP9");
        assertEquals("1.0.0", sdk.getSdkVersion());
        assertEquals("android", sdk.getSdkType());
        assertEquals("sxbank purse sdk", sdk.getSdkDesc());

        // A TreeMap keeps the keys sorted, so map2Json yields the same text each time. The sign
        // checks below depend on that, because they sign that same json string.
        Map<String, Object> map = new TreeMap<>();
        map.put("b", "2");
        map.put("a", "1");
        String json = sdk.map2Json(map);
        assertEquals(map, sdk.json2Map(json));
        // A null map gives an empty string, and an empty string parses to null rather than an
        // empty map.
        assertEquals("", sdk.map2Json(null));
        assertNull(sdk.json2Map(""));
        // isEmpty answers true here because one of its two arguments is empty.
        assertTrue(sdk.isEmpty("a", ""));
        assertFalse(sdk.isEmpty("a", "b"));

        File file = File.createTempFile("purse", ".bin");
        File copy = File.createTempFile("purse", ".copy");
        // The bytes include 0 and 0xff, so the Base64 encode and decode must keep values at both
        // ends of the byte range.
        Files.write(file.toPath(), new byte[] {0, 1, 2, (byte) 0xff});
        sdk.decoderBase64File(sdk.encodeBase64File(file.getPath()), copy.getPath());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));

        // getSign(map) must sign exactly the map2Json text with an empty key: MD5 first, as the
        // SDK starts, then HMAC-SHA1.
        assertEquals(new MD5().encrypt("", json), sdk.getSign(map).get("sign"));
        sdk.setSignType(SignType.HMAC_SHA1);
        // An HMAC-SHA1 digest is 20 bytes, which is 40 hex characters.
        assertEquals(40, ((String) sdk.getSign(map).get("sign")).length());
        assertEquals(new Hmac().encrypt("", json), sdk.getSign(map).get("sign"));
        // The answer map keeps the caller's fields next to "sign".
        assertEquals("1", sdk.getSign(map).get("a"));
        // The sign type is state on the shared SDK instance, so it is set back to MD5 for other
        // tests.
        sdk.setSignType(SignType.MD5);
    }

    @Test
    public void dialogsAndScreensOpenAndAnswer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SDKContext.init(RuntimeEnvironment.getApplication(), "APP9", "");
        final List<String> heard = new ArrayList<>();

        ErrorDialog error = new ErrorDialog(host, "出错了", () -> heard.add("error ok"));
        error.show();
        assertEquals("出错了", ((TextView) error.findViewById(R.id.njbankdialog_error_layout_title)).getText().toString());
        // Pressing enter runs the callback, which adds "error ok".
        error.findViewById(R.id.njbankdialog_error_layout_enterbtn).performClick();

        ErrorTodoDialog todo = new ErrorTodoDialog(host, "要继续吗", () -> heard.add("todo ok"));
        todo.show();
        todo.findViewById(R.id.njbankdialog_error_layout_cancelbtn).performClick();
        assertFalse(todo.isShowing());

        PswdDialog pswd = new PswdDialog(host);
        pswd.setPswdGetListener((pswdStr, forget) -> heard.add("pswd " + pswdStr));
        pswd.show();
        // Backing out calls the listener with "cancel" as the password string. The list then holds
        // exactly the error OK and the pad cancel, in that order.
        pswd.findViewById(R.id.dialog_pay_layout_back).performClick();
        assertEquals(List.of("error ok", "pswd cancel"), heard);

        SelectDateDialog date = new SelectDateDialog(host);
        // GregorianCalendar months count from 0, so the allowed range runs from 1 January 2024 to
        // 31 December 2025.
        date.update(new GregorianCalendar(2024, 0, 1).getTime(), new GregorianCalendar(2025, 11, 31).getTime());
        date.setDeateCompleteListener((start, end) -> heard.add(start + "~" + end));
        date.show();
        date.findViewById(R.id.njbankdialog_select_date_layout_enter).performClick();
        // Confirming before a start and end are picked shows this toast and does not call the
        // listener. The later result therefore lands at index 2.
        assertEquals("请选择正确的开始时间和结束时间", ShadowToast.getTextOfLatestToast());
        ((WheelView) date.findViewById(R.id.njbankdialog_select_date_layout_wheel2)).setCurrentItem(3);
        // The asserted result traces these moves. Month index 3 is April for the start date. After
        // the end row is tapped, year index 1 is 2025 for the end date, which keeps April and the
        // first day.
        date.findViewById(R.id.njbankdialog_select_date_layout_endlinear).performClick();
        ((WheelView) date.findViewById(R.id.njbankdialog_select_date_layout_wheel1)).setCurrentItem(1);
        date.findViewById(R.id.njbankdialog_select_date_layout_enter).performClick();
        assertEquals("2024-04-01~2025-04-01", heard.get(2));
        // A valid confirm also closes the dialog.
        assertFalse(date.isShowing());
        // updated again, the year wheel still holds the two years once
        date.update(new GregorianCalendar(2024, 0, 1).getTime(), new GregorianCalendar(2025, 11, 31).getTime());
        WheelView years = date.findViewById(R.id.njbankdialog_select_date_layout_wheel1);
        years.setCurrentItem(9);
        assertEquals(1, years.getCurrentItem());

        // With the state set by update(1, ...), enter starts SDKH5Activity on the open-account
        // address, which is read back from the host's queue of started activities.
        SelectBusinessDialog business = new SelectBusinessDialog(host);
        business.update(1, "请先开户");
        business.show();
        business.findViewById(R.id.dialog_open_account_layout_enter).performClick();
        assertEquals(SXContact.OPENACCOUNT_URL, shadowOf(host).getNextStartedActivity().getStringExtra(SDKH5Activity.web_url));

        // The timeout screen shows SDKContext.TxnAmt followed by " 元", so the amount is set before
        // the activity is built.
        SDKContext.TxnAmt = "12.50";
        PayTimeOutActivity timeout = Robolectric.buildActivity(PayTimeOutActivity.class).setup().get();
        assertEquals("12.50 元", ((TextView) timeout.findViewById(R.id.dialog_pay_layout_timeout_txnamt)).getText().toString());
        timeout.findViewById(R.id.dialog_pay_layout_timeout_submit).performClick();
        // Submit finishes the screen.
        assertTrue(timeout.isFinishing());
    }
}
