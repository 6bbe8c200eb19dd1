package szxx.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.megvii.bankcardlib.BankCardScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The web screen loads the page it is given and joins it to the bridge object both ways. */
@RunWith(RobolectricTestRunner.class)
public class SDKH5ActivityTest {

    private static final String URL = "http://localhost/bankmanage/index.html";

    private SDKH5Activity activity;
    private BridgeWebView webView;

    private void open() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SDKH5Activity.class)
                .putExtra(SDKH5Activity.web_url, URL);
        activity = Robolectric.buildActivity(SDKH5Activity.class, start).setup().get();
        webView = (BridgeWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageAsksBankCardScanAndGetsTheNumber() throws Exception {
        open();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        Object page = shadowOf(webView).getJavascriptInterface("JsBridgeNative");
        page.getClass().getMethod("send", String.class).invoke(page, "{\"handlerName\":\"sendHttpRequest\","
                + "\"callbackId\":\"cb_1\",\"data\":\"{\\\"distinationNum\\\":\\\"100014\\\",\\\"data\\\":{}}\"}");
        IntentForResult scan = null;
        for (int i = 0; i < 200 && scan == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            scan = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        assertNotNull(scan);
        assertEquals(BankCardScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("bankNum", "6222020200001234"));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"responseId\":\"cb_1\"") && js.contains("6222020200001234"));
    }

    @Test
    public void backKeyAsksThePageToClose() {
        open();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"handlerName\":\"closeSdk\""));
    }
}
