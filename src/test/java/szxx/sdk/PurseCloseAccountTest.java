/*
 * Runs the close-account plug-in call once against a gateway address where nothing listens. It
 * checks that the account and ID numbers reach the shared SDKContext fields as soon as the call
 * returns. It also checks that the single JavaScript callback, written only after the request
 * fails, carries the failure status and the time-out error code.
 */
package szxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import szxx.purse.sdk.PursePlugin2;
import szxx.sdk.base.SDKContext;
import szxx.sdk.contact.SDKConfig;

/** P11: the account number is argument 1 and the ID number argument 2; an unreachable gateway answers the time-out code. */
@RunWith(RobolectricTestRunner.class)
public class PurseCloseAccountTest {

    @Test
    public void closeAccountReadsItsArgumentsAndAnswersNetworkError() throws Exception {
        // SDKConfig.GATEWAY_URL is a static field, so this loopback port-1 address stays set for
        // any later test in the same JVM.
        SDKConfig.GATEWAY_URL = "http://127.0.0.1:1/";
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> js = new ArrayList<>();
        IWebview webview = new IWebview() {
            public Activity getActivity() { return host; }
            public void evalJS(String s) { js.add(s); }
        };
        PursePlugin2 plugin = new PursePlugin2();
        plugin.onStart(RuntimeEnvironment.getApplication(), null, new String[0]);
        plugin.PluginCloseAccountFunction(webview, new JSONArray("[\"cb1\",\"6200001\",\"11010519491231002X\",\"BSN1\"]"));

        // These two fields are filled before the method returns, so they are checked before any
        // waiting.
        assertEquals("6200001", SDKContext.AcctNo);
        assertEquals("11010519491231002X", SDKContext.IdentNo);
        // Waits at most 100 × 50 ms = 5 s. Each round idles the paused Robolectric main looper so
        // queued tasks run, and the loop stops once evalJS has recorded a script.
        for (int i = 0; i < 100 && js.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, js.size());
        // The 2 after the callback id marks a failed call. The script is passed as the assertion
        // message so a mismatch prints it.
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb1\",2,") && js.get(0).contains(SDKConfig.HTTP_TIMEOUT_ERRORCODE));
    }
}
