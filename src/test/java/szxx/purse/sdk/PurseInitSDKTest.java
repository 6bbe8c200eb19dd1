/*
 * Runs PursePlugin's SDK initialisation against a BankGateway on a free port. After onStart the
 * token is the configured value. PluginitSDKFunction, given a callback id, app id, signature and
 * random, then answers through evalJS with status 1, sets SDKContext.appID, and replaces the token
 * with a 32-character lowercase hex one from the gateway. With an empty signature it answers
 * status 2 right away, with the parameter error code.
 */
package szxx.purse.sdk;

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

import standin.bank.BankGateway;
import szxx.sdk.base.SDKContext;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.token.TokenMananger;

/** P2: PluginitSDKFunction approves the device at the gateway and keeps the token it answers; an empty argument is refused. */
@RunWith(RobolectricTestRunner.class)
public class PurseInitSDKTest {

    @Test
    public void deviceApprovalStoresTheGatewayToken() throws Exception {
        // Port 0 gives a free port for GATEWAY_URL, and the finally block stops the server even
        // when an assertion fails.
        BankGateway gw = BankGateway.start(0);
        try {
            SDKConfig.GATEWAY_URL = gw.url();
            final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> js = new ArrayList<>();
            IWebview webview = new IWebview() {
                public Activity getActivity() { return host; }
                public void evalJS(String s) { js.add(s); }
            };
            PursePlugin plugin = new PursePlugin();
            plugin.onStart(RuntimeEnvironment.getApplication(), null, new String[0]);
            assertEquals("YOUR_APP_ACCESS_TOKEN", TokenMananger.instance().getAppAccessToken());

            plugin.PluginitSDKFunction(webview, new JSONArray("[\"cb1\",\"APP1\",\"SIGN1\",\"RND1\"]"));
            // The answer comes back through the main looper, so the loop idles the paused looper
            // every 50 ms, for up to 5 s, until a callback arrives.
            for (int i = 0; i < 100 && js.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, js.size());
            // The callback text is passed as the assertion message, so a failure prints the whole
            // call.
            assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb1\",1,") && js.get(0).contains("初始化SDK成功"));
            assertEquals("APP1", SDKContext.appID);
            assertTrue(TokenMananger.instance().getAppAccessToken().matches("[0-9a-f]{32}"));
        } finally {
            gw.stop();
        }
    }

    @Test
    public void emptyArgumentAnswersTheParameterError() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> js = new ArrayList<>();
        IWebview webview = new IWebview() {
            public Activity getActivity() { return host; }
            public void evalJS(String s) { js.add(s); }
        };
        PursePlugin plugin = new PursePlugin();
        plugin.onStart(RuntimeEnvironment.getApplication(), null, new String[0]);
        // The third element, the signature slot, is empty here.
        plugin.PluginitSDKFunction(webview, new JSONArray("[\"cb2\",\"APP1\",\"\",\"RND1\"]"));

        // No idling is done, so the refusal must reach evalJS before PluginitSDKFunction returns.
        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb2\",2,") && js.get(0).contains(SDKConfig.HTTP_PARAMSERROR_ERRORCODE)
                && js.get(0).contains("签值不合法"));
    }
}
