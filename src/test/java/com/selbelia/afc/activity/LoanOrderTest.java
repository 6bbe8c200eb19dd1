/*
 * Drives the loan-order list screen under Robolectric against a BusinessServer that is started
 * once for the class and stopped after all tests. Each test seeds orders on the server with
 * ScreenTestSupport helpers. It then opens the list either through the SanyAFCManager plug-in
 * entry points (plugin) or through the activity's static jump method. It checks the row texts and,
 * through opened, which screen each tap starts. One test stops and restarts the server, so the
 * static field must be reassigned for the class teardown to stop the live instance.
 */
package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.classic.common.MultipleStatusView;
import com.google.gson.JsonObject;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.PaymentPlan.PaymentPlanActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.orderDetail.OrderDetailActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.plugin.SanyAFCManager;

import io.dcloud.common.DHInterface.IWebview;

import java.util.List;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.business.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class LoanOrderTest {
    /**
     * Shared by all tests; theBaseScreenShowsTitleBarAndLoadingErrorRetryContent replaces it with
     * a new instance after stopping the first one.
     */
    private static BusinessServer server;
    /**
     * Set on each plugin call and read back by the anonymous IWebview's getActivity, so the
     * plug-in starts its screens from this activity.
     */
    private Activity host;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        // Stops whichever instance the field holds at the end, including one restarted inside a
        // test.
        server.stop();
    }

    /** The runtime's part: the plug-in is started and method called with these arguments; "Allow" opens the list. */
    private LoanOrderActivity plugin(boolean detail, String... args) {
        // A fresh host on every call means peekNextStartedActivity only sees what this call
        // started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SanyAFCManager plugin = new SanyAFCManager();
        // The plug-in is started with a null second argument and no arguments before either open
        // method is invoked.
        plugin.onStart(host.getApplication(), null, new String[0]);
        // Only getActivity and evalJS are supplied; evalJS does nothing, so any script the plug-in
        // sends back is dropped.
        IWebview webview = new IWebview() {
            public Activity getActivity() {
                return host;
            }

            public void evalJS(String js) {
            }
        };
        // Tests pass the callback name first, then the customer id, then (for detail) the order
        // number, e.g. "cb", "C7", "D7-1".
        JSONArray array = new JSONArray(List.of(args));
        if (detail) plugin.openLoanOrderDetailAsync(webview, array);
        else plugin.openLoanOrderPageAsync(webview, array);
        // Peek instead of get leaves the intent queued for next to consume. Null means the plug-in
        // started nothing, as with too few arguments, and the caller then expects a toast.
        Intent request = shadowOf(host).peekNextStartedActivity();
        if (request == null) return null;
        // When the plug-in first asks for runtime permissions, that request is answered before the
        // list screen is collected.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) allow(host);
        return loaded(next(host, LoanOrderActivity.class));
    }

    /** Class and id of the screen the tap asked for. */
    private static String opened(Activity from) {
        // getNextStartedActivity removes the intent, so a tap that starts nothing returns null
        // even after earlier taps did start screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        Bundle extras = intent.getExtras();
        // Each lookup is the default of the one before: TYPE wins, then ORDER_ID, then
        // ZK_ORDER_ID. For example, a ResultActivity started with TYPE "LOAN_ING" gives the id
        // "LOAN_ING".
        String id = extras.getString("TYPE", extras.getString("ORDER_ID", extras.getString("ZK_ORDER_ID")));
        // The regex strips everything up to the last dot, so the OrderDetailActivity component
        // becomes "OrderDetailActivity", followed by a space and the id.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + id;
    }

    @Test
    public void theListShowsEachOrderAndItsButtonsAndRowsOpenWhatTheStateCalls() throws Exception {
        // Sized 9 so that the index equals the order state 1 to 8; index 0 stays unused, matching
        // the null at opens[0].
        JsonObject[] orders = new JsonObject[9];
        long[] loanOrder = new long[9];
        for (int state = 1; state <= 8; state++) {
            orders[state] = intentOrder("C6", "D6-" + state, state);
            // simbaOrderId is the id the signing, order-detail and payment-plan screens receive,
            // as opposed to the order number.
            loanOrder[state] = orders[state].get("simbaOrderId").getAsLong();
        }
        // Gives the customer a real name; the row masks all but its last character.
        realName(server, "C6", "王小明", "430102199001011234");
        LoanOrderActivity list = plugin(false, "cb", "C6");

        View row = row(list, R.id.listView, 0); // the newest first
        assertEquals("订单号：D6-8", text(row.findViewById(R.id.tv_orderid)));
        assertEquals("已放款", text(row.findViewById(R.id.tv_status_value)));
        assertEquals("融资金额  ¥320,000.00", text(row.findViewById(R.id.zk_car_amt_tv)));
        assertEquals("贷款人  **明", text(row.findViewById(R.id.customer_name_tv)));
        // Expected screen per state. State 3 carries the order number D6-3, while states 6 and 8
        // carry the simbaOrderId.
        String[] opens = {null, "ResultActivity QUALIFICATION_ING", "ResultActivity QUALIFICATION_ERROR",
                "SupplementaryLoanMaterialsActivity D6-3", "ResultActivity LOAN_APPROVAL_ING", "ResultActivity LOAN_APPROVAL_ERROR",
                "SigningPageActivity " + loanOrder[6], "ResultActivity LOAN_ING", "OrderDetailActivity " + loanOrder[8]};
        for (int state = 1; state <= 8; state++) {
            // Newest first means state s sits at row 8 - s: state 8 at row 0, state 1 at row 7.
            row(list, R.id.listView, 8 - state).findViewById(R.id.purpose_state).performClick();
            assertEquals(opens[state], opened(list));
        }
        // row is still row 0, the state-8 order, the only one whose detail button is tested here.
        assertEquals("还款计划", text(row.findViewById(R.id.detail)));
        row.findViewById(R.id.detail).performClick();
        assertEquals("PaymentPlanActivity " + loanOrder[8], opened(list));
        // Row 3 is the state-5 order; tapping its content opens the order detail by simbaOrderId.
        row(list, R.id.listView, 8 - 5).findViewById(R.id.item_content_layout).performClick();
        assertEquals("OrderDetailActivity " + loanOrder[5], opened(list));
        // Row 4 is the state-4 order, and tapping its content starts no screen.
        row(list, R.id.listView, 8 - 4).findViewById(R.id.item_content_layout).performClick();
        assertNull(opened(list));

        // the lender's staff pay out order 7; pulling the list down shows it
        call("POST", "/admin/order/" + orders[7].get("purposeId") + "/state?to=8", null);
        // The server has just moved order 7 to state 8 through the admin endpoint; the list only
        // shows this after a pull-down refresh.
        View pull = list.findViewById(R.id.message_refreshLayout);
        long t = SystemClock.uptimeMillis();
        // One gesture at x 100: down at y 10, then moves to 60 and 900, then up at 900. That is an
        // 890-pixel downward drag, with every event stamped with the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // Order 7 is row 1 (8 - 7), so after the refresh it shows the same paid-out status text as
        // row 0.
        waitFor(() -> "已放款".equals(text(row(list, R.id.listView, 1).findViewById(R.id.tv_status_value))));
    }

    @Test
    public void oneOrderOfTheCustomerNoOrderAndTooFewArguments() throws Exception {
        intentOrder("C7", "D7-1", 3);
        intentOrder("C7", "D7-2", 6);
        // The customer has two orders, but detail mode with the order number D7-1 lists only that
        // one.
        LoanOrderActivity one = plugin(true, "cb", "C7", "D7-1");
        assertEquals(1, ((ListView) one.findViewById(R.id.listView)).getCount());
        assertEquals("订单号：D7-1", text(row(one, R.id.listView, 0).findViewById(R.id.tv_orderid)));

        // A customer with no orders gets both a toast and the empty state of the status view.
        LoanOrderActivity none = plugin(false, "cb", "C-none");
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
        assertEquals(MultipleStatusView.STATUS_EMPTY, ((MultipleStatusView) none.findViewById(R.id.multiple_status_view)).getViewStatus());

        // Detail mode with only two arguments starts no screen, so plugin returns null and the
        // parameter-error toast is shown.
        assertNull(plugin(true, "cb", "C7"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBaseScreenShowsTitleBarAndLoadingErrorRetryContent() throws Exception {
        // Stopped before the screen opens, so its first load fails and the status view reaches the
        // error state.
        server.stop(); // the server down: the list fails
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoanOrderActivity.jumpLoanOrderActivity(from, "C18");
        LoanOrderActivity list = next(from, LoanOrderActivity.class);
        MultipleStatusView status = list.findViewById(R.id.multiple_status_view);
        waitFor(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
        // Restarted and reassigned before retry so that retry can succeed and the class teardown
        // stops this instance.
        server = startServer();
        assertEquals("我的贷款订单", text(list.findViewById(R.id.title_tv)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.back_icon).getVisibility());
        // The refresh layout stays hidden while the error view is shown and becomes visible again
        // only with content.
        assertEquals(View.GONE, list.findViewById(R.id.message_refreshLayout).getVisibility());

        // Seeded only after the failure, so the retried load is what brings in the row D18.
        intentOrder("C18", "D18", 1);
        View retry = null;
        // Keeps the last visible child of the status view, which in the error state is the view
        // that retries on click.
        for (int i = 0; i < status.getChildCount(); i++) if (status.getChildAt(i).getVisibility() == View.VISIBLE) retry = status.getChildAt(i);
        retry.performClick();
        // The loading state is set right away by the click, before the response arrives.
        assertEquals(MultipleStatusView.STATUS_LOADING, status.getViewStatus());
        waitFor(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        assertEquals(View.VISIBLE, list.findViewById(R.id.message_refreshLayout).getVisibility());
        assertEquals("订单号：D18", text(row(list, R.id.listView, 0).findViewById(R.id.tv_orderid)));
        // The back layout of the title bar finishes the screen.
        list.findViewById(R.id.back_layout).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void contactServiceDialsTheServicePhoneOnTheseScreens() throws Exception {
        // State 8 makes the row show the detail button that opens the payment plan.
        intentOrder("C17", "D17", 8);
        LoanOrderActivity list = orderList("C17");
        // The same service number is expected on the list, the payment plan, the order detail and
        // a result screen.
        assertEquals("12345678900", dialService(list));
        View row = row(list, R.id.listView, 0);
        row.findViewById(R.id.detail).performClick();
        assertEquals("12345678900", dialService(loaded(next(list, PaymentPlanActivity.class))));
        row.findViewById(R.id.item_content_layout).performClick();
        assertEquals("12345678900", dialService(loaded(next(list, OrderDetailActivity.class))));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ResultActivity.jumpActivity(from, ResultActivity.LOAN_ING);
        assertEquals("12345678900", dialService(next(from, ResultActivity.class)));
    }
}
