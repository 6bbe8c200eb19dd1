/*
 * Drives the supplementary-materials flow under Robolectric against a BusinessServer started once
 * for the class. It covers the materials page reached from a state-3 order row and the three forms
 * it opens: customer basic info, driving licence and spouse info. Tests seed orders with order,
 * operate forms through ScreenTestSupport helpers and read back what was saved through materials.
 * Those helpers take the form and the name of the method that opens a wheel or dialog. Each test
 * uses its own customer id (L8 to L11), so orders on the shared server do not mix.
 */
package com.selbelia.afc.activity;

import static com.selbelia.afc.activity.ScreenTestSupport.call;
import static com.selbelia.afc.activity.ScreenTestSupport.dialog;
import static com.selbelia.afc.activity.ScreenTestSupport.next;
import static com.selbelia.afc.activity.ScreenTestSupport.order;
import static com.selbelia.afc.activity.ScreenTestSupport.orderList;
import static com.selbelia.afc.activity.ScreenTestSupport.row;
import static com.selbelia.afc.activity.ScreenTestSupport.pick;
import static com.selbelia.afc.activity.ScreenTestSupport.pickPhoto;
import static com.selbelia.afc.activity.ScreenTestSupport.text;
import static com.selbelia.afc.activity.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.CustomerBaseInfo.CustomerBaseInfoActivity;
import com.selbelia.afc.activity.driverLicense.DriverLicenseActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.activity.spouseBasicInfo.SpouseBasicInfoActivity;
import com.selbelia.afc.activity.supplementaryLoanMaterials.SupplementaryLoanMaterialsActivity;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.component.wheel.wheel.WheelView;
import com.selbelia.afc.domain.DriverLicense;
import com.selbelia.afc.domain.SpouseInfo;
import com.selbelia.afc.network.HttpApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.business.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {
    private static BusinessServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Qualified because this class's own method is also named startServer.
        server = ScreenTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the server's supplements record for one customer; the tests read its basicInfo,
     * spouseInfo and driverLicense objects.
     */
    private static JsonObject materials(String customerId) throws Exception {
        return call("GET", "/v1/material/supplements?customerId=" + customerId, null).getAsJsonObject();
    }

    @Test
    public void materialsPageShowsEachPartOpensTheMissingOnesAndCommitCreatesTheOrder() throws Exception {
        // State 3 is the state whose status button opens the materials page, as in LoanOrderTest.
        String id = order("L8", "20", 3).get("simbaCustomerId").getAsString();
        LoanOrderActivity orders = orderList("L8");
        row(orders, R.id.listView, 0).findViewById(R.id.purpose_state).performClick();
        // Built from the intent the row tap started, and the controller is kept so the page can be
        // paused and resumed later.
        ActivityController<SupplementaryLoanMaterialsActivity> controller = Robolectric.buildActivity(
                SupplementaryLoanMaterialsActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
        SupplementaryLoanMaterialsActivity page = controller.get();
        View commit = page.findViewById(R.id.commit);
        // The spouse section becoming visible is the sign that the page has loaded its parts.
        waitFor(() -> page.findViewById(R.id.spouse_basic_info_layout).getVisibility() == View.VISIBLE);
        assertEquals("未填写 未上传 未填写", text(page.findViewById(R.id.basic_info)) + " " + text(page.findViewById(R.id.driver_license))
                + " " + text(page.findViewById(R.id.spouse_basic_info)));
        // Commit stays disabled while any of the three parts is unfilled.
        assertFalse(commit.isEnabled());
        // opened and parts are parallel: clicking parts[i] must start opened[i] with CUSTOMER_ID
        // set to the customer id from the order.
        Class<?>[] opened = {CustomerBaseInfoActivity.class, DriverLicenseActivity.class, SpouseBasicInfoActivity.class};
        int[] parts = {R.id.basic_info, R.id.driver_license, R.id.spouse_basic_info};
        for (int i = 0; i < parts.length; i++) {
            page.findViewById(parts[i]).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(opened[i].getName(), intent.getComponent().getClassName());
            assertEquals(id, intent.getStringExtra("CUSTOMER_ID"));
        }

        // the three parts saved on their own screens (driven in the tests below)
        call("PUT", "/v1/material/supplements/basic/" + id, "{\"customerName\":\"张三\",\"idCardNum\":\"11010519491231002X\",\"income\":\"150000\","
                + "\"industry\":\"G\",\"subIndustry\":\"G54\",\"province\":\"110000\",\"city\":\"110100\",\"degree\":\"20\","
                + "\"isSmallEnterprise\":\"N\",\"isHouseHold\":\"N\",\"isIndividual\":\"N\"}");
        // The end date written here is the same long-term value the driving-licence form produces
        // from its last year item.
        call("PUT", "/v1/material/supplements/driver/" + id, "{\"driverImg\":\"x\",\"driverName\":\"张三\",\"driverGender\":1,\"driverType\":1,"
                + "\"validateStartTime\":\"20200101\",\"validateEndTime\":\"长期\"}");
        call("PUT", "/v1/material/supplements/spouse/" + id, "{\"spouseName\":\"李四\",\"spouseIdCard\":\"11010519491231002X\","
                + "\"spouseVocation\":\"教师\",\"marriageLicense\":\"x\"}");
        // The parts were saved outside the page; pausing and resuming is what makes it show them
        // and enable commit.
        controller.pause().resume();
        waitFor(commit::isEnabled);
        assertEquals("已填写 已上传 已填写", text(page.findViewById(R.id.basic_info)) + " " + text(page.findViewById(R.id.driver_license))
                + " " + text(page.findViewById(R.id.spouse_basic_info)));

        commit.performClick();
        // Commit finishes the page and starts the result screen in the LOAN_APPROVAL_ING state.
        waitFor(page::isFinishing);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("LOAN_APPROVAL_ING", result.getStringExtra("TYPE"));
        // On the server the order has moved from state 3 to state 4.
        assertEquals(4, call("GET", "/v1/purpose_order/list?zkCustomerId=L8", null).getAsJsonArray().get(0).getAsJsonObject().get("purposeState").getAsInt());
    }

    @Test
    public void basicInfoFormPicksEachChoiceRefusesAMissingFieldSavesAndLoadsWhatIsStored() throws Exception {
        String id = order("L9", "10", 3).get("simbaCustomerId").getAsString();
        // A plain SanyAFCBaseActivity serves as the host that starts the form.
        SanyAFCBaseActivity host = Robolectric.setupActivity(SanyAFCBaseActivity.class);
        CustomerBaseInfoActivity.jumpCustomerBaseInfoActivity(host, id);
        CustomerBaseInfoActivity form = next(host, CustomerBaseInfoActivity.class);
        // The household default shown is the sign that the form has finished loading.
        waitFor(() -> "否".equals(text(form.findViewById(R.id.tv_household_value))));
        // On an empty form, the first field reported missing is the customer name.
        form.findViewById(R.id.committo).performClick();
        assertEquals("请完善客户姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.tv_name_value)).setText("张三");
        ((EditText) form.findViewById(R.id.tv_idcard_value)).setText("11010519491231002X");
        ((EditText) form.findViewById(R.id.tv_yearincome_value)).setText(".");
        // With name and ID filled, an income of "." is refused with the income toast.
        form.findViewById(R.id.committo).performClick();
        assertEquals("请完善年收入信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.tv_yearincome_value)).setText("150000");
        form.findViewById(R.id.rl_industry).performClick();
        // Picks by index map to stored codes, as the assertion below shows: industry 3 to G,
        // sub-industry 0 to G54, province 0 to 110000, city 0 to 110100, education 1 to 20 and
        // household 0 to Y.
        pick(form, "openIndustryWheel", 3);
        form.findViewById(R.id.rl_subindustry).performClick();
        pick(form, "openSubIndustryWheel", 0);
        form.findViewById(R.id.rl_province).performClick();
        pick(form, "openProvinceWheel", 0);
        form.findViewById(R.id.rl_city).performClick();
        pick(form, "openCityWheel", 0);
        form.findViewById(R.id.rl_education).performClick();
        pick(form, "openEducationWheel", 1);
        form.findViewById(R.id.rl_household).performClick();
        pick(form, "openJudgeWheel", 0);
        form.findViewById(R.id.committo).performClick();
        waitFor(form::isFinishing);
        assertEquals("客户信息修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = materials(id).getAsJsonObject("basicInfo");
        // isIndividual keeps N because its wheel is never picked.
        assertEquals("张三 G G54 110000 110100 20 Y N", stored.get("customerName").getAsString() + " " + stored.get("industry").getAsString()
                + " " + stored.get("subIndustry").getAsString() + " " + stored.get("province").getAsString() + " " + stored.get("city").getAsString()
                + " " + stored.get("degree").getAsString() + " " + stored.get("isHouseHold").getAsString() + " " + stored.get("isIndividual").getAsString());

        // Reopening loads the stored record and shows names for the codes, e.g. sub-industry G54
        // as its name.
        CustomerBaseInfoActivity.jumpCustomerBaseInfoActivity(host, id);
        CustomerBaseInfoActivity again = next(host, CustomerBaseInfoActivity.class);
        waitFor(() -> "道路运输业".equals(text(again.findViewById(R.id.tv_subindustry_value))));
        assertEquals("交通运输、仓储和邮政业 北京市 北京市 大学本科 是", text(again.findViewById(R.id.tv_industry_value)) + " "
                + text(again.findViewById(R.id.tv_province_value)) + " " + text(again.findViewById(R.id.tv_city_value)) + " "
                + text(again.findViewById(R.id.tv_education_value)) + " " + text(again.findViewById(R.id.tv_household_value)));
        // Once basic info is stored, the reopened form does not let the name be edited.
        assertFalse(again.findViewById(R.id.tv_name_value).isEnabled());
    }

    @Test
    public void spouseFormChecksTheIdUploadsTheMarriageLicenceAndSaves() throws Exception {
        String id = order("L10", "20", 3).get("simbaCustomerId").getAsString();
        SanyAFCBaseActivity host = Robolectric.setupActivity(SanyAFCBaseActivity.class);
        // Opened with an empty SpouseInfo, so every field starts blank.
        SpouseBasicInfoActivity.jumpActivity(host, id, new SpouseInfo());
        SpouseBasicInfoActivity form = next(host, SpouseBasicInfoActivity.class);
        View commit = form.findViewById(R.id.commit);
        View idHint = form.findViewById(R.id.identity_card_no_check_tv);
        ((EditText) form.findViewById(R.id.name_et)).setText("李四");
        ((EditText) form.findViewById(R.id.vocation_tv)).setText("教师");
        ((EditText) form.findViewById(R.id.identity_card_no_et)).setText("110105194912310021");
        // The same digits ending in 1 show the ID hint, and ending in X they hide it.
        assertEquals(View.VISIBLE, idHint.getVisibility());
        ((EditText) form.findViewById(R.id.identity_card_no_et)).setText("11010519491231002X");
        assertEquals(View.GONE, idHint.getVisibility());
        // Still disabled, because no marriage-licence photo has been supplied yet.
        assertFalse(commit.isEnabled());

        form.findViewById(R.id.marriage_certificate_iv).performClick();
        // Tapping start in the dialog begins the photo pick that pickPhoto then answers.
        dialog(form, "openMarriageCertificateDialog").findViewById(R.id.start).performClick();
        pickPhoto(form);
        waitFor(commit::isEnabled);
        commit.performClick();
        waitFor(form::isFinishing);
        JsonObject stored = materials(id).getAsJsonObject("spouseInfo");
        assertEquals("李四 11010519491231002X 教师", stored.get("spouseName").getAsString() + " " + stored.get("spouseIdCard").getAsString()
                + " " + stored.get("spouseVocation").getAsString());
        // The stored licence is a URL under HttpApi.Host plus "/files/", so the photo was uploaded
        // before saving.
        assertTrue(stored.get("marriageLicense").getAsString().startsWith(HttpApi.Host + "/files/"));
    }

    @Test
    public void drivingLicencePhotoFillsTheFormThenPickedFieldsSaveAndTypeCIsRefused() throws Exception {
        String id = order("L11", "10", 3).get("simbaCustomerId").getAsString();
        SanyAFCBaseActivity host = Robolectric.setupActivity(SanyAFCBaseActivity.class);
        DriverLicenseActivity.jumpActivity(host, id, new DriverLicense());
        DriverLicenseActivity form = next(host, DriverLicenseActivity.class);
        EditText name = form.findViewById(R.id.name_et);
        // Text typed before the photo, to show that the recognised result overwrites it.
        name.setText("typed before");
        form.findViewById(R.id.driver_license).performClick();
        dialog(form, "openIdCardBackDialog").findViewById(R.id.start).performClick();
        pickPhoto(form);
        waitFor(() -> name.getText().length() == 0); // the OCR answer's empty name is written into the form
        name.setText("王五");
        form.findViewById(R.id.sex_layout).performClick();
        // Index 1 shows the second option, which is stored as driverGender 2.
        pick(form, "openSexWheel", 1);
        form.findViewById(R.id.driver_type_name_layout).performClick();
        // Index 2 shows type C, which commit refuses; index 1, picked later, is stored as
        // driverType 2.
        pick(form, "openDriverTypeWheel", 2);
        form.findViewById(R.id.validate_start_time_et).performClick();
        // The start date is confirmed with the wheel's default position.
        dialog(form, "openDateWheel").findViewById(R.id.tv_sure).performClick();
        form.findViewById(R.id.validate_end_time_et).performClick();
        Dialog end = dialog(form, "openDateWheel");
        WheelView year = end.findViewById(R.id.wheelViewYear);
        // The last item of the year wheel makes the end date read as long-term.
        year.setCurrentItem(year.getViewAdapter().getItemsCount() - 1);
        end.findViewById(R.id.tv_sure).performClick();
        assertEquals("女 C 长期", text(form.findViewById(R.id.sex_tv)) + " " + text(form.findViewById(R.id.driver_type_name_tv))
                + " " + text(form.findViewById(R.id.validate_end_time_et)));

        form.findViewById(R.id.commit).performClick();
        assertEquals("请提供A/B类驾照", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.driver_type_name_layout).performClick();
        pick(form, "openDriverTypeWheel", 1);
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        JsonObject stored = materials(id).getAsJsonObject("driverLicense");
        assertEquals("王五 2 2 长期", stored.get("driverName").getAsString() + " " + stored.get("driverGender").getAsInt() + " "
                + stored.get("driverType").getAsInt() + " " + stored.get("validateEndTime").getAsString());
        // The licence photo was uploaded, and its stored address lies under the server's files
        // path.
        assertTrue(stored.get("driverImg").getAsString().startsWith(HttpApi.Host + "/files/"));
    }
}
