/*
 * Drives the loan application flow end to end in Robolectric against a BusinessServer started once
 * for the whole class. The flow covers the plug-in entry, the routing page, the loan form, the
 * qualification page, the ID-card upload and the real-name review with its SMS code. Each test
 * starts from the plug-in call or from a screen's jumpActivity, follows started screens with next,
 * and uses waitFor for answers that arrive off the main thread. Server state is set up and read
 * back through order, intentOrder, realName and call from ScreenTestSupport. Each test uses its
 * own customer ids, such as "L2", so orders from one test don't affect another on the shared
 * server.
 */
package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.loan.LoanActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.middlePage.MiddlePageActivity;
import com.selbelia.afc.activity.qualification.QualificationActivity;
import com.selbelia.afc.activity.realNameAuthentication.RealNameAuthenticationActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.activity.uploadIDCard.UpLoadIDCardActivity;
import com.selbelia.afc.component.webx5.H5Activity;
import com.selbelia.afc.domain.IDCardOCR;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.plugin.SanyAFCManager;
import com.selbelia.afc.utils.GSonUtils;

import io.dcloud.common.DHInterface.IWebview;

import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.business.BusinessServer;

/** The loan application from the plug-in call to the e-sign page (L1–L5, L17), against the business-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
    /**
     * The two phones passed to the plug-in; l1 checks that each one reaches its own extra.
     */
    private static final String CUSTOMER_PHONE = "13800000001", SELLER_PHONE = "13900000002";
    private static BusinessServer server;
    /**
     * The bare activity the latest plugin call ran in; routed and the tests read the screens it
     * started from here.
     */
    private Activity host;

    @BeforeClass
    public static void start() throws Exception {
        // One server serves all tests and is stopped after the class.
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The runtime calls openLoanPageAsync with these arguments after the callback id (car price 250,000). */
    private void plugin(String... args) {
        // Each call makes a fresh host activity and plug-in, so host always refers to the latest
        // call.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SanyAFCManager plugin = new SanyAFCManager();
        plugin.onStart(host.getApplication(), null, new String[0]);
        // Nine string arguments are passed; l1 shows that eight, or an empty order id, are
        // refused.
        plugin.openLoanPageAsync(new IWebview() {
            public Activity getActivity() {
                return host;
            }

            public void evalJS(String js) {
            }
        }, new JSONArray(List.of(args)));
    }

    private void apply(String customer) {
        // Uses "O-" plus the customer id as the order id, the same id that routed and reopen use.
        plugin("cb", customer, "O-" + customer, "M1", "牵引车", "6x4", "250000", CUSTOMER_PHONE, SELLER_PHONE);
    }

    /** Opens the loan page for customer, allows storage, and returns the screen the routing page opened. */
    private <T extends Activity> T routed(String customer, Class<T> expected) {
        return routed(customer, "O-" + customer, expected);
    }

    private <T extends Activity> T routed(String customer, String orderNo, Class<T> expected) {
        plugin("cb", customer, orderNo, "M1", "牵引车", "6x4", "250000", CUSTOMER_PHONE, SELLER_PHONE);
        // The storage request is answered only when the next started activity really is a
        // permission request.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(host).peekNextStartedActivity().getAction())) allow(host);
        MiddlePageActivity middle = next(host, MiddlePageActivity.class);
        // Waiting until the routing page finishes gives it time to start the screen that the
        // order's state calls for.
        waitFor(middle::isFinishing);
        return next(middle, expected);
    }

    @Test
    public void l1_theEntryChecksItsArgumentsAsksForStorageAndRoutesOnTheOrdersState() throws Exception {
        // Eight arguments, one short of the seller's phone, are refused with a toast.
        plugin("cb", "C1", "O1", "M1", "牵引车", "6x4", "250000", CUSTOMER_PHONE);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty order id is refused in the same way.
        plugin("cb", "C1", "", "M1", "牵引车", "6x4", "250000", CUSTOMER_PHONE, SELLER_PHONE);
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        // denied for good: the dialog offers the settings
        apply("L1-denied");
        Intent request = shadowOf(host).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Turning off the rationale makes the denial count as permanent, which is the case that
        // leads to the settings dialog.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        // The permission result comes back as the result of the request activity, denying both
        // permissions.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("设置", settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // no order yet: the form, with the customer's and the seller's phones each in its place
        LoanActivity form = routed("L1-new", LoanActivity.class);
        assertEquals(CUSTOMER_PHONE, form.getIntent().getStringExtra("CUSTOMER_PHONE"));
        assertEquals(SELLER_PHONE, form.getIntent().getStringExtra("SELLER_PHONE"));

        // With an order stored for the customer, its last argument decides the route: 2 gives the
        // result screen with QUALIFICATION_ERROR and 3 the order list.
        order("L1-review", "10", 2);
        assertEquals("QUALIFICATION_ERROR", routed("L1-review", ResultActivity.class).getIntent().getExtras().getString("TYPE"));
        order("L1-later", "10", 3);
        assertEquals("L1-later", routed("L1-later", LoanOrderActivity.class).getIntent().getStringExtra("ZK_CUSTOMER_ID"));
    }

    @Test
    public void l2_theFormCalculatesWhileTypingPicksTermAndMarriageAndCommitsANewAnExistingThenASecondOrder() throws Exception {
        LoanActivity form = loaded(routed("L2", LoanActivity.class));
        EditText amount = form.findViewById(R.id.borrow_amt_et);
        TextView monthPay = form.findViewById(R.id.month_pay_tv), downPay = form.findViewById(R.id.pay_money_tv);
        // The form starts at 80% of the 250,000 price, shown with thousands separators.
        assertEquals("200,000.00", amount.getText().toString());

        // 100,000 is 40% of the price, below the 60% floor, so a toast appears and no monthly
        // payment is shown.
        amount.setText("100000");
        assertEquals("融资金额范围：车辆金额*60%～车辆金额*80%", ShadowToast.getTextOfLatestToast());
        assertEquals("", monthPay.getText().toString());
        amount.setText("180000");
        // The down payment arrives off the main thread: 250,000 minus 180,000 gives 70,000.
        waitFor(() -> downPay.getText().length() > 0);
        assertEquals("70,000", downPay.getText().toString());

        form.findViewById(R.id.borrow_term_layout).performClick();
        // pick chooses an index in the wheel dialog that the named method opens; the term stored
        // on the server is checked below as 36.
        pick(form, "openBorrowTermWheel", 2);
        form.findViewById(R.id.marriage_status_layout).performClick();
        // Index 1 of the marriage wheel shows 已婚, and the qualification page later receives
        // MARRIGE as true.
        pick(form, "openMarriageStatusWheel", 1);
        assertEquals("已婚", ((TextView) form.findViewById(R.id.marriage_status_tv)).getText().toString());
        assertTrue(form.findViewById(R.id.commit).isEnabled());
        form.findViewById(R.id.commit).performClick();
        // Commit saves to the server before starting the next screen, so the test waits for a
        // started activity.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        String calculated = monthPay.getText().toString();
        assertTrue(next(form, QualificationActivity.class).getIntent().getBooleanExtra("MARRIGE", false));

        JsonObject stored = call("GET", "/v1/purpose_order/list?zkCustomerId=L2", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("180000.00", stored.get("borrowAmt").getAsString());
        assertEquals(36, stored.get("borrowTerm").getAsInt());
        // The shown monthly payment must equal the stored one with a ￥ sign and thousands commas;
        // the lookahead puts a comma before each group of three digits that runs up to the point,
        // e.g. 5432.10 gives 5,432.10.
        assertEquals("￥" + stored.get("monthPay").getAsString().replaceAll("(\\d)(?=(\\d{3})+\\.)", "$1,"), calculated);

        // back through the plug-in: the same order is loaded, its amount calculated over its own term, and updated
        ShadowLog.reset();
        LoanActivity again = loaded(routed("L2", LoanActivity.class));
        // ShadowLog was reset just before, so only this form's requests are searched for the
        // answer.
        waitFor(() -> ShadowLog.getLogsForTag("Http").stream().anyMatch(log -> log.msg.contains("\"sn\""))); // the calculation's answer
        assertEquals(calculated, text(again.findViewById(R.id.month_pay_tv)));
        ((EditText) again.findViewById(R.id.borrow_amt_et)).setText("150000");
        // The amount is changed to 150,000 before committing the existing order again.
        again.findViewById(R.id.commit).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        JsonArray orders = call("GET", "/v1/purpose_order/list?zkCustomerId=L2", null).getAsJsonArray();
        // Still one order for the customer, so the second commit updated the order rather than
        // creating another.
        assertEquals(1, orders.size());
        assertEquals("150000.00", orders.get(0).getAsJsonObject().get("borrowAmt").getAsString());

        // a second truck while the first order is in review: the marriage status is the stored one, not picked again
        call("POST", "/admin/order/" + orders.get(0).getAsJsonObject().get("purposeId").getAsString() + "/state?to=1", null);
        // The first order is first moved to state 1 through the admin endpoint, and then a second
        // order id is routed for the same customer.
        LoanActivity second = loaded(routed("L2", "O-L2-2", LoanActivity.class));
        assertEquals("已婚", ((TextView) second.findViewById(R.id.marriage_status_tv)).getText().toString());
        assertTrue(second.findViewById(R.id.commit).isEnabled());
        second.findViewById(R.id.commit).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertTrue(next(second, QualificationActivity.class).getIntent().getBooleanExtra("MARRIGE", false));
        JsonObject created = call("GET", "/v1/purpose_order/list?zkCustomerId=L2&zkOrderId=O-L2-2", null).getAsJsonArray().get(0).getAsJsonObject();
        // The second order stores "20" for marriage without it being picked again, matching the
        // label the form showed.
        assertEquals("20", created.get("marriageStatus").getAsString());
    }

    @Test
    public void l3_theQualificationPageShowsBothStatusesOpensTheUploadForTheNextAndRoutesOnceAllAuthorised() throws Exception {
        order("L3", "20", 0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened directly with married set to true, so the customer's row and the spouse's row
        // both show.
        QualificationActivity.jumpActivity(host, "L3", "O-L3", true);
        QualificationActivity page = loaded(next(host, QualificationActivity.class));
        assertEquals("未授权", ((TextView) page.findViewById(R.id.customer_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.spouse_authentication_layout).getVisibility());
        page.findViewById(R.id.spouse_authentication).performClick();
        // While the customer is unauthorised, a tap on the spouse step starts nothing.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.my_real_name_authentication).performClick();
        assertEquals("1", next(page, UpLoadIDCardActivity.class).getIntent().getStringExtra("TYPE"));

        realName(server, "L3", "张三", "11010519491231002X");
        // The last path part is 1 here and 2 later, matching the TYPE extras of the customer's and
        // the spouse's uploads.
        new URL(HttpApi.Host + "/h5/authorize/L3/1?sign=Y").openStream().close(); // the customer signs on the authorisation page
        QualificationActivity reloaded = loaded(reopen(page, "L3"));
        assertEquals("已授权", text(reloaded.findViewById(R.id.my_real_name_authentication)));
        assertEquals("去授权", text(reloaded.findViewById(R.id.spouse_authentication)));
        reloaded.findViewById(R.id.spouse_authentication).performClick();
        assertEquals("2", next(reloaded, UpLoadIDCardActivity.class).getIntent().getStringExtra("TYPE"));

        // The spouse's ID card is uploaded and its fields set straight through the API; the upload
        // returns the id that the PUT path needs.
        String simba = call("POST", "/v1/customer/idcard", "{\"zkCustomerId\":\"L3\",\"type\":\"2\",\"frontImg\":\"f\",\"backImg\":\"b\"}")
                .getAsJsonObject().get("simbaCustomerId").getAsString();
        call("PUT", "/v1/customer/" + simba + "/idcard", "{\"type\":\"2\",\"name\":\"李四\",\"identityCardNo\":\"110105194912310029\","
                + "\"address\":\"长沙\",\"validDataStart\":\"20200101\",\"validDataEnd\":\"长期\"}");
        new URL(HttpApi.Host + "/h5/authorize/L3/2?sign=Y").openStream().close();
        QualificationActivity done = reopen(reloaded, "L3");
        // With both people authorised, the page finishes by itself and routes to the in-progress
        // result.
        waitFor(done::isFinishing);
        assertEquals("QUALIFICATION_ING", next(done, ResultActivity.class).getIntent().getExtras().getString("TYPE"));
    }

    /** The qualification page of a married customer, opened again from from (as coming back to it reloads it). */
    private static QualificationActivity reopen(Activity from, String customer) {
        QualificationActivity.jumpActivity(from, customer, "O-" + customer, true);
        return next(from, QualificationActivity.class);
    }

    @Test
    public void l4_bothIdCardPhotosFromAlbumAndCameraAreUploadedShownAndSentToOcrWhichOpensTheReview() throws Exception {
        intentOrder("L4", "O-L4", 0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        UpLoadIDCardActivity.jumpActivity(host, "L4", "O-L4", "1");
        UpLoadIDCardActivity upload = next(host, UpLoadIDCardActivity.class);
        assertFalse(upload.findViewById(R.id.commit).isEnabled());
        // The front photo comes from the album and the back from the camera, so both picker paths
        // run.
        for (int side : new int[]{R.id.id_card_front, R.id.id_card_back}) {
            upload.findViewById(side).performClick();
            dialog(upload, side == R.id.id_card_front ? "openIdCardFrontDialog" : "openIdCardBackDialog").findViewById(R.id.start).performClick();
            pickPhoto(upload, side == R.id.id_card_front ? R.id.btn_pop_album : R.id.btn_pop_camera);
            DrawableImageViewTarget shown = new DrawableImageViewTarget(upload.findViewById(side));
            // A new target on the same view finds the request Glide attached to that view.
            waitFor(() -> shown.getRequest() != null && shown.getRequest().isComplete()); // the photo itself, not the placeholder
        }
        // Commit is enabled only after both uploads finish, which happens off the main thread.
        waitFor(() -> upload.findViewById(R.id.commit).isEnabled());
        upload.findViewById(R.id.commit).performClick();
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        RealNameAuthenticationActivity review = next(upload, RealNameAuthenticationActivity.class);
        IDCardOCR ocr = (IDCardOCR) review.getIntent().getSerializableExtra(RealNameAuthenticationActivity.ID_CARD_DATA);
        // Both image addresses must point at files on the server, showing the photos were uploaded
        // before OCR ran.
        assertTrue(ocr.getFrontImg().startsWith(server.url() + "/files/"));
        assertTrue(ocr.getBackImg().startsWith(server.url() + "/files/"));
        assertEquals("13800000000", ((TextView) review.findViewById(R.id.phone_number_et)).getText().toString());

        // a screen that asks for cropping gets the picker's crop step
        upload.openPhotoDialog(10001, true, 1, null);
        // With crop asked for, choosing the album must leave the picker set to crop.
        dialog(upload, "uploadDialog").findViewById(R.id.btn_pop_album).performClick();
        assertTrue(PictureSelectionConfig.getInstance().enableCrop);
    }

    @Test
    public void l5_theReviewChecksTheFieldsAndTheSmsCodeSavesTheRealNameAndOpensTheESignPage() throws Exception {
        intentOrder("L5", "O-L5", 0);
        // Creates the customer's ID-card record on the server and reuses its JSON as the review's
        // OCR data.
        String json = call("POST", "/v1/customer/idcard", "{\"zkCustomerId\":\"L5\",\"type\":\"1\",\"frontImg\":\"f\",\"backImg\":\"b\"}").toString();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        RealNameAuthenticationActivity.jumpActivity(host, new GSonUtils<IDCardOCR>().fromJson(json, IDCardOCR.class), "1");
        RealNameAuthenticationActivity review = next(host, RealNameAuthenticationActivity.class);
        View commit = review.findViewById(R.id.commit);
        ((EditText) review.findViewById(R.id.name_et)).setText("王五");
        ((EditText) review.findViewById(R.id.identity_card_no_et)).setText("110105194912310028");
        // A number with the wrong last character shows the warning, and the same number ending in
        // X hides it.
        assertEquals(View.VISIBLE, review.findViewById(R.id.identity_card_no_check_tv).getVisibility());
        ((EditText) review.findViewById(R.id.identity_card_no_et)).setText("11010519491231002X");
        assertEquals(View.GONE, review.findViewById(R.id.identity_card_no_check_tv).getVisibility());
        ((EditText) review.findViewById(R.id.address_et)).setText("长沙市岳麓区");
        for (int date : new int[]{R.id.valid_data_start_tv, R.id.valid_data_end_tv}) {
            // Commit stays disabled until both validity dates are chosen; each date is the wheel's
            // default, confirmed with the sure button.
            assertFalse(commit.isEnabled());
            review.findViewById(date).performClick();
            dialog(review, "openDateWheel").findViewById(R.id.tv_sure).performClick();
            // Idling lets the dialog's result reach the screen before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(commit.isEnabled());

        commit.performClick();
        Dialog sms = dialog(review, "VerificationCode");
        waitFor(() -> smsCode(server, "13800000000") != null);
        String code = smsCode(server, "13800000000");
        // Chooses a code that is sure to differ from the real one.
        String wrong = code.equals("0000") ? "1111" : "0000";
        type(sms, wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Four deletes clear the wrong code before the real one is typed.
        type(sms, "删删删删" + code);
        waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        H5Activity sign = next(review, H5Activity.class);
        // The e-sign page is recognised by its title text anywhere in its window.
        assertNotNull(find(sign.getWindow().getDecorView(), "征信授权书签署"));
        // The name typed during review is the one the server saved.
        assertEquals("王五", call("GET", "/v1/customer/L5/idcard?type=1", null).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void l17_contactServiceOnEachScreenOpensTheDialerWithTheServicePhone() throws Exception {
        intentOrder("L17", "O-L17", 0);
        LoanActivity form = loaded(routed("L17", LoanActivity.class));
        // The contact-service action on every screen must dial the same service phone.
        assertEquals("12345678900", dialService(form));
        QualificationActivity page = reopen(form, "L17");
        assertEquals("12345678900", dialService(page));
        UpLoadIDCardActivity.jumpActivity(page, "L17", "O-L17", "1");
        UpLoadIDCardActivity upload = next(page, UpLoadIDCardActivity.class);
        assertEquals("12345678900", dialService(upload));
        RealNameAuthenticationActivity.jumpActivity(upload, new IDCardOCR(), "1");
        assertEquals("12345678900", dialService(next(upload, RealNameAuthenticationActivity.class)));
    }

    /** Taps the keys of the SMS dialog's keypad ("删" is the delete key). */
    private static void type(Dialog sms, String keys) {
        for (char key : keys.toCharArray()) find(sms.findViewById(R.id.inputMethodView), key == '删' ? "删除" : String.valueOf(key)).performClick();
    }

    /** The view under view that shows text, or null. */
    private static View find(View view, String text) {
        // Depth-first search that checks the view itself before its children; the first match in
        // child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The loop condition repeats the instanceof check, so the loop doesn't run for a view that
        // isn't a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
