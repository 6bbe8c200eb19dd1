package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.photoTour.PhotoTourActivity;
import com.selbelia.afc.activity.realNameAuthentication.RealNameAuthenticationActivity;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.domain.IDCardOCR;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.business.BusinessServer;

/**
 * Native graphics mode makes bitmaps hold real pixels, so getPixel returns the colour each photo
 * was filled with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTourTest {
    private static BusinessServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A one-colour photo uploaded as the ID-card screen uploads it; its address. */
    private static String upload(SanyAFCBaseActivity host, int color) throws Exception {
        // The file is named by the colour value, so each colour gets its own file; red is -65536,
        // giving -65536.png.
        File file = new File(host.getCacheDir(), color + ".png");
        Bitmap photo = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous callback hand back the address; waitFor runs the
        // main looper until onSuccess has set it, and fails after 10 s if no success answer comes.
        String[] url = new String[1];
        HttpClient.instance.uploadFile(host, HttpApi.FILE_UPLOAD, file.getPath(), new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                url[0] = JsonParser.parseString(data).getAsJsonObject().get("documentUrl").getAsString();
            }
        });
        waitFor(() -> url[0] != null);
        return url[0];
    }

    @Test
    public void viewerShowsTheIdCardPhotosFromTheTappedOneAndMovesBetweenThem() throws Exception {
        SanyAFCBaseActivity host = Robolectric.buildActivity(SanyAFCBaseActivity.class).setup().get();
        String front = upload(host, Color.RED);
        ImageUtils.loadRoundRectangleImage(front, new ImageView(host)); // a rounded picture elsewhere, with the default options
        // The answer's data, as JSON text, becomes the IDCardOCR the review screen is opened with;
        // the blue photo is uploaded while this body is being built.
        String card = call("POST", "/v1/customer/idcard", "{\"zkCustomerId\":\"C16\",\"type\":\"1\",\"frontImg\":\""
                + front + "\",\"backImg\":\"" + upload(host, Color.BLUE) + "\"}").toString();
        RealNameAuthenticationActivity.jumpActivity(host, new Gson().fromJson(card, IDCardOCR.class), "1");
        RealNameAuthenticationActivity review = next(host, RealNameAuthenticationActivity.class);
        ImageView reviewed = review.findViewById(R.id.id_card_front); // square: its corners are the photo's
        // Waits until the front image holds a bitmap with a red corner, meaning the front photo
        // has loaded, before the back is tapped.
        waitFor(() -> reviewed.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) reviewed.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
        review.findViewById(R.id.id_card_back).performClick();

        PhotoTourActivity viewer = next(review, PhotoTourActivity.class);
        ViewPager pager = viewer.findViewById(R.id.guide_viewPager);
        // The tapped back photo is the second of two: the label counts from 1, the pager from 0.
        assertEquals("2/2", text(viewer.findViewById(R.id.user_photo_tour_index)));
        assertEquals(1, pager.getCurrentItem());
        Set<Integer> photos = Set.of(Color.RED, Color.BLUE); // both pages are kept: the pictures load behind the placeholder
        // Collects each kept page's corner colour; the set equals both colours once both photos
        // have replaced their placeholders.
        waitFor(() -> {
            Set<Integer> shown = new HashSet<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                shown.add(((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getPixel(0, 0));
            }
            return shown.equals(photos);
        });

        ((ViewGroup) viewer.findViewById(R.id.guide_indicator)).getChildAt(0).performClick(); // the first tab
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", text(viewer.findViewById(R.id.user_photo_tour_index)));
        long t = SystemClock.uptimeMillis(); // a tap on the picture (a zoomable view takes taps through its gestures)
        // A down and an up at the same point, 50 ms apart, form one tap.
        pager.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // One second of looper time lets tap handling that is posted with a delay run before the
        // finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }
}
