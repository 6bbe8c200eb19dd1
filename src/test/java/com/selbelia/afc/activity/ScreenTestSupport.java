package com.selbelia.afc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.classic.common.MultipleStatusView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.component.wheel.wheel.WheelView;
import com.selbelia.afc.network.HttpApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.business.BusinessServer;

/** Shared steps of the screen tests: the stand-in server, waiting for answers, dialogs, wheels, permissions, photos. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** The business-server stand-in on the port afc.host names (the build picks a free one). */
    public static BusinessServer startServer() throws Exception {
        return BusinessServer.start(URI.create(HttpApi.Host).getPort());
    }

    /** Calls the stand-in as another party would (the lender's staff, an earlier screen); returns the answer's data. */
    public static JsonElement call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpApi.Host + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonElement answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.toString(), 0, answer.getAsJsonObject().get("code").getAsInt());
            return answer.getAsJsonObject().get("data");
        }
    }

    /** A new intent order of customer (car 250,000, loan 200,000 over 24 months), moved on by the lender's staff to state; its list row. */
    public static JsonObject order(String customer, String marriageStatus, int state) throws Exception {
        call("POST", "/v1/purpose_order", "{\"zkCustomerId\":\"" + customer + "\",\"zkOrderId\":\"O-" + customer + "\",\"borrowAmt\":\"200000\","
                + "\"borrowTerm\":\"24\",\"zkCarAmt\":\"250000\",\"marriageStatus\":\"" + marriageStatus + "\",\"zkCarTypeName\":\"牵引车\",\"zkProduct\":\"6x4\"}");
        String purposeId = call("GET", "/v1/purpose_order/list?zkCustomerId=" + customer, null).getAsJsonArray().get(0).getAsJsonObject().get("purposeId").getAsString();
        return state == 0 ? null : call("POST", "/admin/order/" + purposeId + "/state?to=" + state, null).getAsJsonObject();
    }

    /** Taps "联系客服" in the title bar and returns the number the dialer opens with. */
    public static String dialService(Activity activity) {
        ((View) activity.findViewById(R.id.message).getParent()).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().getSchemeSpecificPart();
    }

    /** Another intent order of customer under orderNo (car 320,000, loan 200,000 over 12 months), moved on to state; its list row. */
    public static JsonObject intentOrder(String customer, String orderNo, int state) throws Exception {
        call("POST", "/v1/purpose_order", "{\"zkCustomerId\":\"" + customer + "\",\"zkOrderId\":\"" + orderNo + "\",\"borrowAmt\":\"200000\","
                + "\"borrowTerm\":\"12\",\"zkCarAmt\":\"320000\",\"marriageStatus\":\"10\",\"zkCarTypeName\":\"牵引车\",\"zkProduct\":\"6x4\","
                + "\"zkCustomerPhone\":\"13800000000\"}");
        JsonObject entry = call("GET", "/v1/purpose_order/list?zkCustomerId=" + customer + "&zkOrderId=" + orderNo, null).getAsJsonArray().get(0).getAsJsonObject();
        return state == 0 ? entry : call("POST", "/admin/order/" + entry.get("purposeId") + "/state?to=" + state, null).getAsJsonObject();
    }

    /** The customer's own real name, as the real-name screen sends it (the SMS code read where the stand-in keeps it). */
    public static void realName(BusinessServer server, String customer, String name, String idNo) throws Exception {
        JsonObject card = call("POST", "/v1/customer/idcard", "{\"zkCustomerId\":\"" + customer + "\",\"type\":\"1\",\"frontImg\":\"f\",\"backImg\":\"b\"}").getAsJsonObject();
        String phone = "13800000000";
        call("GET", "/v1/phone/msg?phone=" + phone, null);
        call("POST", "/v1/phone/verify_code", "{\"phone\":\"" + phone + "\",\"verifyCode\":\"" + smsCode(server, phone) + "\"}");
        call("PUT", "/v1/customer/" + card.get("simbaCustomerId").getAsString() + "/idcard", "{\"type\":\"1\",\"name\":\"" + name + "\",\"identityCardNo\":\""
                + idNo + "\",\"address\":\"长沙\",\"validDataStart\":\"2020.01.01\",\"validDataEnd\":\"长期\",\"phone\":\"" + phone + "\"}");
    }

    /** The SMS code the stand-in last sent to phone (it prints it on its console; a test reads where it keeps it), or null. */
    public static String smsCode(BusinessServer server, String phone) {
        try {
            Field codes = BusinessServer.class.getDeclaredField("smsCodes");
            codes.setAccessible(true);
            return (String) ((Map<?, ?>) codes.get(server)).get(phone);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer's order list, opened from a host screen as the other screens open it, once it has loaded. */
    public static LoanOrderActivity orderList(String customer) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoanOrderActivity.jumpLoanOrderActivity(host, customer);
        return loaded(next(host, LoanOrderActivity.class));
    }

    /** The screen, once its status view has left "loading". */
    public static <T extends Activity> T loaded(T screen) {
        MultipleStatusView status = screen.findViewById(R.id.multiple_status_view);
        waitFor(() -> status.getViewStatus() != MultipleStatusView.STATUS_LOADING);
        return status.getViewStatus() == MultipleStatusView.STATUS_ERROR ? null : screen;
    }

    /** Row position of a list as the list shows it (its buttons and taps bound). */
    public static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Runs the main looper, its clock in step, until done holds (answers come back on other threads; views lay out on frames). */
    public static void waitFor(BooleanSupplier done) {
        boolean held = false; // done is asked once a round: it may take what it looks for
        for (long end = System.currentTimeMillis() + 10_000; !(held = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("not done within 10 s", held);
    }

    /** Opens, as the system would, the screen that from asked for last; fails if it is another one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The dialog fragment shown under tag, once the main looper has run. */
    public static Dialog dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The text a TextView shows, or the first one inside a view group (a CustomButton). */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i) instanceof TextView) {
                return text(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** Waits for the one-line wheel shown under tag (its options may come from the server), turns it to index and confirms. */
    public static void pick(FragmentActivity activity, String tag, int index) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = dialog(activity, tag);
        ((WheelView) dialog.findViewById(R.id.wheelView)).setCurrentItem(index);
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending permission request as a user tapping "Allow". */
    public static void allow(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(activity.getApplication()).grantPermissions(asked);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
    }

    /** After openPhotoDialog: allows camera and storage, taps "album" and returns a small real image as the picker would. */
    public static void pickPhoto(Activity activity) throws Exception {
        pickPhoto(activity, R.id.btn_pop_album);
    }

    /** The same with the choice tapped ("album" or "camera"), which starts the picker's gallery or camera screen. */
    public static void pickPhoto(Activity activity, int choice) throws Exception {
        Intent request = shadowOf(activity).peekNextStartedActivity();
        if (request != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) allow(activity); // asked once
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // the picker ignores an open within 800 ms of the last
        last.setAccessible(true); // (a double tap); the user's last one was long ago, whatever clock an earlier test left
        last.setLong(null, 0);
        dialog((FragmentActivity) activity, "uploadDialog").findViewById(choice).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals((choice == R.id.btn_pop_camera ? PictureSelectorCameraEmptyActivity.class : PictureSelectorActivity.class).getName(),
                picker.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
    }
}
