/*
 * Runs PermissionUtils.requestMultiPermission on a Robolectric Activity and plays back the
 * system's answer, checking which listener call results. A denial while the rationale may still be
 * shown reports denied, a denial without it reports never ask again, and a grant reports granted.
 */
package com.selbelia.afc.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    /** Asks for the camera on a plain Activity, answers as the system would, and returns what the listener heard. */
    private static String ask(int answer, boolean askAgainAllowed) {
        // A fresh Activity for each call keeps one answer's state out of the next.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        PermissionUtils.requestMultiPermission(activity, new String[]{CAMERA}, new PermissionUtils.OnPermissionCheckListener(activity) {
            @Override
            public void onGranted() {
                heard.append("granted");
            }

            @Override
            public void onDenied(boolean hasAlwaysDenied) {
                heard.append(hasAlwaysDenied ? "never ask again" : "denied");
            }
        });
        // The request appears as a started-activity intent whose extra names the permissions asked
        // for, so the test can confirm only the camera was requested before it answers.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(CAMERA, asked[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The grant is also recorded on the application, so a later permission check agrees
            // with the result array.
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        // This flag is what separates the two denials: false after a denial is read as never ask
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgainAllowed);
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer});
        // Delivering the result for the same intent runs the activity's permission-result path.
        // The listener has already been called when this returns, which the caller's assertions
        // rely on.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        return heard.toString();
    }

    @Test
    public void reportsGrantDenialAndNeverAskAgain() {
        assertEquals("denied", ask(PackageManager.PERMISSION_DENIED, true));
        assertEquals("never ask again", ask(PackageManager.PERMISSION_DENIED, false));
        assertEquals("granted", ask(PackageManager.PERMISSION_GRANTED, false));
    }
}
