/*
 * Runs one plug-in method inside a Robolectric-emulated Android app and prints what happens, with
 * no device. run reads the feature, method and args system properties, finds the plug-in class in
 * the app's asset table through featureClass, creates and starts it, then calls the method by
 * reflection with a stub IWebview. settle then drains the main looper and grants each permission
 * request it meets. show reports toasts, dialogs and the screen that ended up open, following
 * screens that finish themselves. The host activity is shared by all three steps: the plug-in
 * starts screens from it, and settle and show read what it started.
 */
package com.fenretec.apps.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the runtime's part, as the hybrid-app runtime would: the app is created, a host screen opens,
 * the plug-in registered under -Dfeature is created and started, then -Dmethod is called with the
 * JSON array -Dargs. It prints the sync result, every callback, toasts and dialogs, answers permission
 * requests as a user tapping "Allow", and shows the screen that opened (texts, and a PNG in target/example).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunPlugin {

    @Test
    public void run() throws Exception {
        // With no properties set, this calls getAppBadgeNumSync on the NotificationManager feature
        // with an empty argument array; args must parse as a JSON array or the JSONArray
        // constructor throws before anything runs.
        String feature = System.getProperty("feature", "NotificationManager");
        String method = System.getProperty("method", "getAppBadgeNumSync");
        JSONArray args = new JSONArray(System.getProperty("args", "[]"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());
        // setup drives create, start and resume, so plug-ins that start screens or dialogs from
        // getActivity get a live activity.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // newInstance needs a public no-argument constructor; the class name comes from the
        // feature table, not from the feature name itself.
        StandardFeature plugin = (StandardFeature) Class.forName(featureClass(app, feature)).newInstance();
        // onStart is called before the method, with the app, a null second argument and no extra
        // strings.
        plugin.onStart(app, null, new String[0]);
        IWebview webview = new IWebview() {
            @Override
            public Activity getActivity() {
                return host;
            }

            @Override
            public void evalJS(String js) {
                System.out.println("callback: " + js);
            }
        };
        // getMethod finds only a public method taking exactly (IWebview, JSONArray); an exception
        // thrown inside the plug-in arrives wrapped in InvocationTargetException and fails the
        // run.
        Object result = plugin.getClass().getMethod(method, IWebview.class, JSONArray.class).invoke(plugin, webview, args);
        // A synchronous method returns its answer here; an asynchronous one returns null and
        // reports through evalJS, which shows up as callback lines.
        if (result != null) System.out.println("result: " + result);
        // settle has to come before show, so queued work and permission round trips finish before
        // the screen is read.
        settle(host);
        show(host);
    }

    /** The feature table in assets, as the runtime reads it. */
    private static String featureClass(Application app, String feature) throws Exception {
        try (InputStream in = app.getAssets().open("data/dcloud_properties.xml")) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Pattern.quote makes the feature name match literally; the tag must carry name before
            // value, in double quotes with one space between, or it is not found.
            Matcher m = Pattern.compile("<feature name=\"" + Pattern.quote(feature) + "\" value=\"([^\"]+)\"").matcher(xml);
            if (!m.find()) throw new IllegalArgumentException("no feature " + feature);
            return m.group(1);
        }
    }

    /** Runs the main looper until the plug-in has nothing left to do, answering permission requests with "Allow". */
    private static void settle(Activity activity) throws Exception {
        // The loop always runs all 50 rounds; rounds without a permission request sleep 100 ms, so
        // a plug-in that asks nothing costs about five seconds.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // PermissionUtils asks through a headless fragment: the system's request screen is started for its result
            Intent request = shadowOf(activity).peekNextStartedActivity();
            // peek leaves the intent queued, so a started screen that is not a permission request
            // stays there for show to follow.
            if (request == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
                Thread.sleep(100);
                continue;
            }
            // Removing the request stops later rounds from answering it twice and stops show from
            // treating it as a screen.
            shadowOf(activity).getNextStartedActivity();
            String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("permissions asked: " + Arrays.toString(asked) + " -> Allow");
            // Granting in the shadow application makes later permission checks report granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // The result carries the same extras the system permission screen returns, with every
            // asked permission marked granted.
            int[] grants = new int[asked.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        }
    }

    private static void show(Activity host) throws Exception {
        // getTextOfLatestToast is null when no toast was shown, so nothing is printed then.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and later dismissed is not printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity opened = null;
        // a routing page finishes itself once it has opened the next screen: follow it to the screen the user sees
        while (next != null && next.getComponent() != null) {
            // asSubclass throws ClassCastException when the started class is not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            opened = Robolectric.buildActivity(screen, next).setup().get();
            settle(opened);
            next = opened.isFinishing() ? shadowOf(opened).getNextStartedActivity() : null;
        }
        // When no screen was opened, only the result, callbacks, toast and dialog lines are
        // printed.
        if (opened == null) return;
        Class<? extends Activity> screen = opened.getClass();
        System.out.println("screen: " + screen.getName());
        View decor = opened.getWindow().getDecorView();
        print(decor);
        // The bitmap takes the decor's laid-out size; with the w360dp-h640dp-xhdpi qualifiers
        // (density 2) a full-screen decor gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory and named after the screen's simple class
        // name, so a later run for the same screen overwrites it.
        File png = new File("target/example/" + screen.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A view that is invisible or gone hides its whole subtree; the rest is walked depth first
        // in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so only labels with content appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // getUrl is null while the web view has loaded nothing.
        if (view instanceof WebView) System.out.println("  page: " + ((WebView) view).getUrl());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
