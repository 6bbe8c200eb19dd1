/*
 * Robolectric tests of the host app's start-up. They cover the application class, the badge
 * plug-in's sync and async answers, the two wxapi callback activities, and the signature check
 * that ends the process on an unexpected certificate. Each test builds what it needs from
 * RuntimeEnvironment's application. The only global state touched is the SecurityManager, which
 * the last test puts back.
 */
package com.fenretec.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.fenretec.apps.nativeSDK.NotificationManager;
import com.fenretec.apps.wxapi.WXEntryActivity;
import com.fenretec.apps.wxapi.WXPayEntryActivity;

import io.dcloud.common.DHInterface.IWebview;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostAppTest {

    @Test
    public void appStartsAsCustomApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApp);
        // CustomApp.getInstance must return the very application object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), CustomApp.getInstance());
    }

    @Test
    public void badgePluginAnswersEachCall() throws Exception {
        NotificationManager plugin = new NotificationManager();
        plugin.onStart(RuntimeEnvironment.getApplication(), null, new String[0]);
        final List<String> js = new ArrayList<>();
        IWebview webview = new IWebview() {
            @Override
            public Activity getActivity() {
                return null;
            }

            @Override
            public void evalJS(String script) {
                js.add(script);
            }
        };
        // The sync setter answers "1" for numeric strings, including "0", and for an empty
        // argument array, and "0" for a non-numeric argument.
        assertEquals("\"1\"", plugin.setAppBadgeNumSync(webview, new JSONArray("[\"0\"]")));
        assertEquals("\"1\"", plugin.setAppBadgeNumSync(webview, new JSONArray("[\"7\"]")));
        assertEquals("\"0\"", plugin.setAppBadgeNumSync(webview, new JSONArray("[\"x\"]")));
        assertEquals("\"1\"", plugin.setAppBadgeNumSync(webview, new JSONArray()));
        // Of these two calls, only the async getter given a callback id is expected to evaluate
        // JS, which the size of js confirms.
        plugin.setBadgeNumber(webview, new JSONArray());
        plugin.getAppBadgeNumAsync(webview, new JSONArray("[\"cb7\"]"));
        assertEquals(1, js.size());
        // The script must name the callback id and carry the count as the JSON array ["0"]; the
        // message argument prints the script when the check fails.
        assertTrue(js.get(0), js.get(0).contains("\"cb7\"") && js.get(0).contains("[\"0\"]"));
        assertEquals("\"0\"", plugin.getAppBadgeNumSync(webview, new JSONArray()));
    }

    @Test
    public void weChatCallbackScreensStartUnderTheirNames() {
        for (Class<? extends Activity> screen : new Class[] {WXEntryActivity.class, WXPayEntryActivity.class}) {
            // The component is named by string, so the manifest lookup, not the class object,
            // decides which activity resolves.
            Intent intent = new Intent().setComponent(new ComponentName("com.fenretec.apps", "com.fenretec.apps.wxapi." + screen.getSimpleName()));
            assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
            // Each screen must already be finishing once setup ends, when started with an intent
            // that carries no extras.
            assertTrue(Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void signatureCheckEndsTheProcessOnAForeignCertificate() {
        // The mutable package info lets the test change the signatures the package manager reports
        // for the app.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.fenretec.apps");
        final List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but records and blocks System.exit, so the exit status can be
        // checked without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With a certificate other than the app's own, the check still returns a 32-character
            // value and asks for exit status 1.
            info.signatures = new Signature[] {new Signature("308201a2")};
            assertEquals(32, SignatureUtils.checkSignature(RuntimeEnvironment.getApplication()).length());
            assertEquals(List.of(1), exits);

            // With no signatures the result is "" and no further exit is asked for, so the list
            // still holds only the first 1.
            info.signatures = null;
            assertEquals("", SignatureUtils.checkSignature(RuntimeEnvironment.getApplication()));
            assertEquals(List.of(1), exits);
        } finally {
            // Putting the previous manager back in finally keeps the blocking exit check out of
            // later tests.
            System.setSecurityManager(previous);
        }
    }
}
