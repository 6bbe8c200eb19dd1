/*
 * Checks the result screen for each result type, and the stack controller's fallback when no
 * screen is kept. A table gives each type's title bar text, heading, icon resource and content
 * prefix. Each row opens the screen from a new plain activity and compares them. Types whose
 * constant's value ends in "ERROR" also have their service-phone link and bottom button checked.
 */
package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.activity.qualification.QualificationActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.utils.activityManager.ActivityStackController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.business.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    private static BusinessServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void eachResultTypeShowsItsPageAndTheErrorTypesDialTheServicePhone() {
        // Columns: type, title bar text, heading, icon drawable id, start of the content text.
        Object[][] types = {
                {ResultActivity.QUALIFICATION_ING, "资质审核", "资质审核中！", R.drawable.icon_qualification_ing, "贷款资质审批中"},
                {ResultActivity.QUALIFICATION_ERROR, "资质审核", "资质审核失败！", R.drawable.icon_qualification_error, "很遗憾您的借款资格未通过"},
                {ResultActivity.LOAN_APPROVAL_ING, "贷款审批", "贷款审核中！", R.drawable.icon_qualification_ing, "贷款资质审批中"},
                {ResultActivity.LOAN_APPROVAL_ERROR, "贷款审批", "贷款审核失败！", R.drawable.icon_qualification_error, "很遗憾您的贷款审批未通过"},
                {ResultActivity.LOAN_ING, "放款中", "放款中！", R.drawable.icon_qualification_ing, "您订单已进入放款流程"}};
        for (Object[] type : types) {
            // A new host each round, so getNextStartedActivity sees only this type's start.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ResultActivity.jumpActivity(from, (String) type[0]);
            ResultActivity page = next(from, ResultActivity.class);
            TextView content = page.findViewById(R.id.content);
            waitFor(() -> content.getText().length() > 0); // the error types wait for the service phone
            assertEquals(type[1], text(page.findViewById(R.id.title_tv)));
            assertEquals(type[2], text(page.findViewById(R.id.title)));
            // The shadow drawable records the resource id it was created from, which is compared
            // with the expected icon.
            assertEquals(type[3], shadowOf(((ImageView) page.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
            assertTrue(content.getText().toString(), content.getText().toString().startsWith((String) type[4]));
            if (!((String) type[0]).endsWith("ERROR")) continue;

            assertTrue(content.getText().toString().endsWith("客服电话：123-4567-8900"));
            ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
            assertEquals("tel:12345678900", shadowOf(page).getNextStartedActivity().getDataString());
            View button = page.findViewById(R.id.commit);
            button.performClick();
            // LOAN_APPROVAL_ERROR's button is a second route to the dialer; any other error type's
            // button is expected to close the page.
            if (type[0].equals(ResultActivity.LOAN_APPROVAL_ERROR)) {
                assertEquals("联系客服", text(button));
                assertEquals("tel:12345678900", shadowOf(page).getNextStartedActivity().getDataString());
            } else {
                assertEquals("返回首页", text(button));
                assertTrue(page.isFinishing());
            }
        }
    }

    @Test
    public void goingBackToAScreenWhenNoScreenIsKeptStartsIt() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStackController.instance.popAllActivity(); // every kept screen closed
        // With the stack empty there is no kept QualificationActivity to return to, so
        // popToActivity starts one from the given activity.
        ActivityStackController.instance.popToActivity(from, QualificationActivity.class);
        assertEquals(QualificationActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
