package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.PaymentPlan.PaymentPlanActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.orderDetail.OrderDetailActivity;
import com.selbelia.afc.component.webx5.H5Activity;
import com.tencent.smtt.sdk.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.business.BusinessServer;

/** L15 the order detail with its contract previews, and L12 the repayment plan, both reached from the order list. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Shared by every test in the class and never reset between them, so data one test leaves on
     * it stays for the next.
     */
    private static BusinessServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The order's detail, opened by a tap on its row in the customer's list. */
    private static OrderDetailActivity detail(String customer) {
        LoanOrderActivity list = orderList(customer);
        // The row's content layout opens the detail, while the row's detail button opens the
        // repayment plan directly, as the last test uses.
        row(list, R.id.listView, 0).findViewById(R.id.item_content_layout).performClick();
        return loaded(next(list, OrderDetailActivity.class));
    }

    @Test
    public void detailShowsTheOrderAndOpensEachContractPreview() throws Exception {
        // intentOrder answers with the order after its move to state 8, and its simbaOrderId is
        // the id the contract preview address is built from.
        long loanOrder = intentOrder("C15", "D15", 8).get("simbaOrderId").getAsLong();
        // Gives the customer a real name before the detail loads, so basic_info can show it
        // masked: the name's first character, and the first three and last four of the 18-digit id
        // number.
        realName(server, "C15", "李四", "430102199001011234");
        OrderDetailActivity detail = detail("C15");
        // Expected values pair index by index with ids below; 62.50% matches the 200,000 loan over
        // the 320,000 car price that intentOrder sends, and 12期 its 12-month term.
        String[] shown = {"订单号：D15", "已放款", "牵引车", "￥200,000.00", "￥320,000.00", "￥28,318.58", "￥9,600.00", "62.50%", "12期", "李*/430***********1234"};
        int[] ids = {R.id.ordernum_value, R.id.orderstatus_value, R.id.goods_value, R.id.goodsprices_value, R.id.car_value,
                R.id.tax_value, R.id.insurance_value, R.id.rate_value, R.id.term_value, R.id.basic_info};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(detail.findViewById(ids[i])));

        detail.findViewById(R.id.protocol_layout).performClick();
        // waitFor runs the main looper until the fragment is added; dialog() then idles once more
        // and returns the fragment's Dialog.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("openContractPreviewDialog") != null);
        LinearLayout files = dialog(detail, "openContractPreviewDialog").findViewById(R.id.content);
        assertEquals(2, files.getChildCount()); // one contract and its divider
        files.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks on this screen see
        // only newer starts.
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), preview.getComponent().getClassName());
        assertEquals("借款合同（借款人）", preview.getStringExtra(H5Activity.TITLE));
        assertEquals(server.url() + "/h5/contract/" + loanOrder + "/20", preview.getStringExtra(H5Activity.URL));
        // Building H5Activity from that same intent checks that the page itself reads the TITLE
        // and URL extras.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, preview).setup().get();
        assertEquals("借款合同（借款人）", text(page.findViewById(R.id.title_tv)));
        assertEquals(server.url() + "/h5/contract/" + loanOrder + "/20", ((WebView) page.findViewById(R.id.h5_web_view)).getUrl());
    }

    @Test
    public void aRefusedOrderHasNoContractAndNoPlan() throws Exception {
        intentOrder("C15r", "D15r", 5);
        OrderDetailActivity detail = detail("C15r");
        detail.findViewById(R.id.protocol_layout).performClick();
        // waitFor polls ShadowToast until the latest toast has this text.
        waitFor(() -> "暂无购车合同/证明".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.rl_plan).performClick();
        // The plan screen still opens; loaded returns null if its status view ends in error, so
        // the checks below need a non-error status.
        PaymentPlanActivity plan = loaded(next(detail, PaymentPlanActivity.class));
        assertEquals("暂无还款计划", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, plan.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void planListsTheTermsPaysThemFromTheAccountAndThePayButtonShowsIt() throws Exception {
        JsonObject lent = intentOrder("C12", "D12", 8);
        long loanOrder = lent.get("simbaOrderId").getAsLong();
        realName(server, "C12", "王五", "430102199001011234");
        LoanOrderActivity list = orderList("C12");
        // The row's detail button goes straight to the repayment plan, skipping the order detail.
        row(list, R.id.listView, 0).findViewById(R.id.detail).performClick();
        PaymentPlanActivity plan = loaded(next(list, PaymentPlanActivity.class));
        waitFor(() -> ((android.widget.ListView) plan.findViewById(R.id.listview)).getCount() > 0); // no loading state: the plan's answer

        assertEquals(12, ((android.widget.ListView) plan.findViewById(R.id.listview)).getCount());
        View first = row(plan, R.id.listview, 0);
        // Term 1 falls due one month after today; its total 17,213.29 is 16,213.29 principal plus
        // 1,000.00 in the rate column, and it starts unpaid.
        String[] shown = {"1", java.time.LocalDate.now().plusMonths(1).toString(), "￥17,213.29", "16,213.29", "1,000.00", "未还"};
        int[] ids = {R.id.periods_tv, R.id.tv_time, R.id.tv_totalmoney, R.id.principal_value_tv, R.id.rate_value_tv, R.id.tv_status};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(first.findViewById(ids[i])));
        assertEquals("0.00元", text(plan.findViewById(R.id.account_money_tv)));

        plan.findViewById(R.id.commit).performClick();
        waitFor(() -> plan.getSupportFragmentManager().findFragmentByTag("openAccountInfoDialog") != null);
        View drawer = dialog(plan, "openAccountInfoDialog").findViewById(R.id.dialog_close).getRootView();
        // The account number is 6217 followed by the loan order id zero-padded to 15 digits, so id
        // 42 gives 6217000000000000042.
        assertEquals(String.format("6217%015d", loanOrder), text(drawer.findViewById(R.id.account_no_tv)));
        assertEquals("王五", text(drawer.findViewById(R.id.account_name_tv)));
        assertEquals("示例银行还款专户", text(drawer.findViewById(R.id.bank_name_tv)));

        // the lender's staff record 20,000.00 received: the first term (17,213.29) is paid, the rest is the balance
        call("POST", "/admin/order/" + lent.get("purposeId").getAsString() + "/receipt?amount=20000.00", null);
        // The first plan screen is not refreshed; a new one is opened from the same list row to
        // read the state after the receipt.
        row(list, R.id.listView, 0).findViewById(R.id.detail).performClick();
        PaymentPlanActivity paid = loaded(next(list, PaymentPlanActivity.class));
        waitFor(() -> ((android.widget.ListView) paid.findViewById(R.id.listview)).getCount() > 0);
        assertEquals("已还", text(row(paid, R.id.listview, 0).findViewById(R.id.tv_status)));
        assertEquals("未还", text(row(paid, R.id.listview, 1).findViewById(R.id.tv_status)));
        // 20,000.00 minus 17,213.29 leaves 2,786.71.
        assertEquals("2,786.71元", text(paid.findViewById(R.id.account_money_tv)));
    }
}
