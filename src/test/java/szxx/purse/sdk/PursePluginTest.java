/*
 * Covers the plug-in's start and two simple calls on the shared test base. After SDK state is
 * cleared, either plug-in class sets the application as the SDK context and restores the
 * configured app id and token. Phone information answers with the package name, Android ID and
 * device details. A licence update stores the value, or refuses a missing one with the parameter
 * error.
 */
package szxx.purse.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import szxx.PurseTestBase;
import szxx.sdk.base.SDKContext;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.token.TokenMananger;

/** P1 plug-in start, P3 phone information, P4 licence update. */
@RunWith(RobolectricTestRunner.class)
public class PursePluginTest extends PurseTestBase {

    @Test
    public void eitherPluginStartsTheSdkWithTheAppContext() {
        for (StandardFeature plugin : new StandardFeature[] {new PursePlugin(), new PursePlugin2()}) {
            // Clearing SDKContext and the token first means each pass of the loop proves that
            // onStart itself sets them, not an earlier start.
            SDKContext.init(null, null, "");
            TokenMananger.instance().setAppAccessToken(null);
            start(plugin);
            assertSame(RuntimeEnvironment.getApplication(), SDKContext.getContext());
            assertEquals("YOUR_SDK_APP_ID", SDKContext.appID);
            assertEquals("YOUR_APP_ACCESS_TOKEN", TokenMananger.instance().getAppAccessToken());
        }
    }

    @Test
    public void phoneInformationAnswersTheDevice() throws Exception {
        // Robolectric's secure settings let the test fix ANDROID_ID, which the answer must echo
        // back as DeviceId.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        start(new PursePlugin()).PluginGetphoneInformationFunction(webview, new JSONArray("[\"cb3\"]"));
        // idleUntil runs the main looper until the callback has been delivered.
        idleUntil(() -> !js.isEmpty());

        assertEquals(1, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb3\",1,"));
        JSONObject answer = answer(0);
        assertEquals("获取手机数据成功", answer.getString("returnMsg"));
        JSONObject phone = answer.getJSONObject("rspData");
        assertEquals("com.fenretec.apps", phone.getString("PackageName"));
        assertEquals("a1b2c3d4", phone.getString("DeviceId"));
        assertEquals("a1b2c3d4", phone.getString("MAC")); // no wlan0 here: the device id stands in
        assertTrue(phone.toString(), !phone.getString("DeviceName").isEmpty() && phone.containsKey("IP"));
    }

    @Test
    public void licenceIsStoredOrAnEmptyOneRefused() throws Exception {
        PursePlugin plugin = start(new PursePlugin());
        // The second call has no licence element at all and is refused like an empty one.
        plugin.PluginUpdateLicenseFunction(webview, new JSONArray("[\"cb4\",\"LIC-1\"]"));
        plugin.PluginUpdateLicenseFunction(webview, new JSONArray("[\"cb5\"]"));

        // Only the first call changed SDKConfig.License; the refused call left it as LIC-1.
        assertEquals("LIC-1", SDKConfig.License);
        // Both calls answer without idling the looper, one evalJS each, in call order.
        assertEquals(2, js.size());
        assertTrue(js.get(0), js.get(0).startsWith("callback(\"cb4\",1,") && js.get(0).contains("更新成功"));
        assertTrue(js.get(1), js.get(1).startsWith("callback(\"cb5\",2,") && js.get(1).contains(SDKConfig.HTTP_PARAMSERROR_ERRORCODE)
                && js.get(1).contains("license不合法"));
    }
}
