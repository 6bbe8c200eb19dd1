/*
 * Drives the signing screen end to end under Robolectric against a business server that both tests
 * share. The first test creates an order, opens it from the order list and goes through the
 * applicant's signing and the spouse's QR dialog. The second opens five screens from a bare host
 * activity and checks that each one dials the same service number. The server is started once
 * before any test and stopped after all of them, so both tests run against the same running
 * instance. The statically imported ScreenTestSupport helpers create orders, read view text, fetch
 * dialogs and wait for conditions.
 */
package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.allow;
import static com.selbelia.afc.activity.ScreenTestSupport.dialService;
import static com.selbelia.afc.activity.ScreenTestSupport.dialog;
import static com.selbelia.afc.activity.ScreenTestSupport.next;
import static com.selbelia.afc.activity.ScreenTestSupport.order;
import static com.selbelia.afc.activity.ScreenTestSupport.orderList;
import static com.selbelia.afc.activity.ScreenTestSupport.row;
import static com.selbelia.afc.activity.ScreenTestSupport.text;
import static com.selbelia.afc.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selbelia.afc.R;
import com.selbelia.afc.activity.CustomerBaseInfo.CustomerBaseInfoActivity;
import com.selbelia.afc.activity.driverLicense.DriverLicenseActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.signingPage.SigningPageActivity;
import com.selbelia.afc.activity.spouseBasicInfo.SpouseBasicInfoActivity;
import com.selbelia.afc.activity.supplementaryLoanMaterials.SupplementaryLoanMaterialsActivity;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.component.webx5.H5Activity;
import com.selbelia.afc.domain.DriverLicense;
import com.selbelia.afc.domain.SpouseInfo;

import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.business.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class SigningPageTest {
    /**
     * Shared by both tests; startServer starts it and stopServer stops it, so it outlives each
     * single test.
     */
    private static BusinessServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ScreenTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void signingPageShowsTheLoanOpensOwnSigningAndSavesAndSharesTheSpouseQrCode() throws Exception {
        // The order must exist on the server before orderList loads, because the first row of that
        // list is clicked next.
        order("L13", "20", 6);
        LoanOrderActivity orders = orderList("L13");
        // Clicking the purpose_state view of row 0 is what starts SigningPageActivity; next() then
        // picks the started activity up from orders.
        row(orders, R.id.listView, 0).findViewById(R.id.purpose_state).performClick();
        SigningPageActivity page = ScreenTestSupport.next(orders, SigningPageActivity.class);
        // Spouse signing becoming visible is taken as the sign that the loan data has been shown;
        // reading the amount fields earlier could find them still empty.
        waitFor(() -> page.findViewById(R.id.spouse_signing).getVisibility() == View.VISIBLE);
        // The five fields are joined with spaces so one assertion checks amount, ratio, car price,
        // term and repayment method; 200,000 of 250,000 gives the 80.00% ratio.
        assertEquals("￥200,000.00 80.00% ￥250,000.00 24期 等额本息", text(page.findViewById(R.id.loan_amt_tv)) + " "
                + text(page.findViewById(R.id.loan_ratio_tv)) + " " + text(page.findViewById(R.id.car_amt_tv)) + " "
                + text(page.findViewById(R.id.term_tv)) + " " + text(page.findViewById(R.id.repayment_method_tv)));
        // Before the applicant has signed, the own-signing image is hidden but still takes up its
        // space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.own_signing_iv).getVisibility());

        page.findViewById(R.id.own_signing).performClick();
        // A one-element array lets the waitFor lambda store the intent it finds, since a local
        // variable cannot be assigned from inside a lambda.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(H5Activity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("借款人签署", opened[0].getStringExtra(H5Activity.TITLE));
        new URL(opened[0].getStringExtra(H5Activity.URL) + "?sign=Y").openStream().close(); // the applicant signs on the e-sign page
        // The second click comes after the server side has recorded the signature and must end in
        // the toast 已签署 (signed).
        page.findViewById(R.id.own_signing).performClick();
        waitFor(() -> "已签署".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.spouse_signing).performClick();
        // The contract dialog appears asynchronously, so its fragment tag is polled before
        // dialog() fetches it.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("showSpouseSigningContractDialog") != null);
        // Clicking outline in the contract dialog leads on to the QR dialog tagged openQRDialog.
        dialog(page, "showSpouseSigningContractDialog").findViewById(R.id.outline).performClick();
        Dialog qr = dialog(page, "openQRDialog");
        assertEquals("配偶签署", text(qr.findViewById(R.id.title)));
        ImageView code = qr.findViewById(R.id.rq_iv);
        // The QR image arrives after the dialog is shown; clicking before a drawable is set would
        // leave nothing to save.
        waitFor(() -> code.getDrawable() != null);
        code.performClick();
        // allow(page) comes after the click and before the wait for the saved-to-album toast, so
        // whatever the click asked for is granted first.
        allow(page);
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        qr.findViewById(R.id.wechat).performClick();
        // Idling the main looper lets the dismissal commit, so the lookup below finds no
        // openQRDialog fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("openQRDialog"));
        // no WeChat app here: the WeChat SDK itself refuses the picture it was handed
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
    }

    /**
     * The "0" and the empty SpouseInfo and DriverLicense are just enough to open each screen; only
     * its contact-service action is exercised here.
     */
    @Test
    public void contactServiceOnTheMaterialsAndSigningScreensDialsTheServicePhone() {
        // A bare base activity serves only as the launcher: each jump helper starts its screen
        // from it, and next() fetches the started instance.
        SanyAFCBaseActivity host = Robolectric.setupActivity(SanyAFCBaseActivity.class);
        SupplementaryLoanMaterialsActivity.jumpActivity(host, "0", "C17", "O17");
        // All five screens are expected to dial the same number, 12345678900.
        assertEquals("12345678900", dialService(next(host, SupplementaryLoanMaterialsActivity.class)));
        CustomerBaseInfoActivity.jumpCustomerBaseInfoActivity(host, "0");
        assertEquals("12345678900", dialService(next(host, CustomerBaseInfoActivity.class)));
        SpouseBasicInfoActivity.jumpActivity(host, "0", new SpouseInfo());
        assertEquals("12345678900", dialService(next(host, SpouseBasicInfoActivity.class)));
        DriverLicenseActivity.jumpActivity(host, "0", new DriverLicense());
        assertEquals("12345678900", dialService(next(host, DriverLicenseActivity.class)));
        SigningPageActivity.jumpActivity(host, "0");
        assertEquals("12345678900", dialService(next(host, SigningPageActivity.class)));
    }
}
