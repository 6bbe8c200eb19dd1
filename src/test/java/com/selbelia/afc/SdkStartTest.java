/*
 * Checks that application start-up hands the application to SanyAFCEngine and to the X5
 * initialisation. It then checks that an HTTP GET to a port where nothing listens ends in exactly
 * one onError call, delivered through the main looper.
 */
package com.selbelia.afc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void appStartsTheSdkAndARequestWithNoServerEndsInTheCallbacksError() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), SanyAFCEngine.mApplication);
        // ShadowQbSdk records the context that initX5Environment was called with.
        assertSame(RuntimeEnvironment.getApplication(), ShadowQbSdk.initialisedWith);

        SanyAFCBaseActivity activity = Robolectric.buildActivity(SanyAFCBaseActivity.class).setup().get();
        final List<Integer> errors = new ArrayList<>();
        // a closed port on this machine: nothing answers
        HttpClient.instance.get(activity, "http://127.0.0.1:1/v1/service_phone", new HashMap<>(), new CallbackString() {
            @Override
            public void onError(int errorCode, String desc) {
                super.onError(errorCode, desc);
                errors.add(errorCode);
            }
        });
        // Polls for up to ten seconds, idling the main looper each round so that callbacks posted
        // there run, and sleeping so the request's own thread gets time.
        for (long end = System.currentTimeMillis() + 10_000; errors.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one error, so the failure isn't reported twice.
        assertEquals(1, errors.size());
    }
}
