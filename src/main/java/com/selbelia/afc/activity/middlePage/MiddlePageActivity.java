/*
 * Routes the user from a loan entry point to the right next screen, based on the state of the loan
 * order. The caller passes customer, order, vehicle and phone values as extras, which initBundle
 * copies into fields. Each time the screen resumes, getOrderStatus queries the loan order list for
 * the customer and order ids. It forwards to the form, a result page or the order screen according
 * to the first order's purpose state, then finishes itself. A status view shows loading, error or
 * content, and its retry button re-runs the query. The title bar offers back and a text menu that
 * fetches a service phone number and opens the dialer.
 */
package com.selbelia.afc.activity.middlePage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.loan.LoanActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderInfo;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiddlePageActivity extends SanyAFCBaseActivity implements View.OnClickListener {

    /**
     * Bundle keys written by jumpActivity and read back by initBundle; both sides look values up
     * by these names, so a key changed on one side only would arrive as null.
     */
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String ORDER_ID = "ORDER_ID";
    private static final String MODEL_ID = "MODEL_ID";
    private static final String MODEL_NAME = "MODEL_NAME";
    private static final String PRODUCT_SPECIFICATIONS = "PRODUCT_SPECIFICATIONS";
    private static final String VEHICLE_AMOUNT = "VEHICLE_AMOUNT";
    private static final String CUSTOMER_PHONE = "CUSTOMER_PHONE";
    private static final String SELLER_PHONE = "SELLER_PHONE";

    private MultipleStatusView mMultipleStatusView;

    /**
     * Copied unchanged from the extras; the customer and order ids become query parameters, and
     * all eight values are forwarded as they are to LoanActivity.
     */
    private String zkCustomerId;
    private String zkOrderId;
    private String zkCarTypeId;
    private String zkCarTypeName;
    private String zkProduct;
    private String zkCarAmt;
    private String zkSellerPhone;
    private String zkCustomerPhone;

    /**
     * Puts every argument into a Bundle under its key and starts this activity through
     * ActivityUtil. The phones are taken customer first, then seller, which is also the order
     * LoanActivity.jumpActivity is called with below.
     */
    public static void jumpActivity(Activity activity, String zkCustomerId, String zkOrderId, String zkCarTypeId, String zkCarTypeName, String zkProduct, String zkCarAmt, String zkCustomerPhone, String zkSellerPhone){
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_ID,zkCustomerId);
        bundle.putString(ORDER_ID,zkOrderId);
        bundle.putString(MODEL_ID,zkCarTypeId);
        bundle.putString(MODEL_NAME,zkCarTypeName);
        bundle.putString(PRODUCT_SPECIFICATIONS,zkProduct);
        bundle.putString(VEHICLE_AMOUNT,zkCarAmt);
        bundle.putString(CUSTOMER_PHONE,zkCustomerPhone);
        bundle.putString(SELLER_PHONE,zkSellerPhone);
        ActivityUtil.jumpActivity(activity,MiddlePageActivity.class,bundle,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle_page);
        // initBundle has to run before the first getOrderStatus in onResume, because the query
        // reads zkCustomerId and zkOrderId; initView has to run before the retry listener is set,
        // because it assigns mMultipleStatusView.
        initBundle();
        initView();
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderStatus();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume follows onCreate, so the first query also starts here. Every success branch
        // finishes the activity, so a later onResume mostly happens after an error is shown or
        // after returning from the dialer, and then the state is read again.
        getOrderStatus();
    }

    /**
     * A key missing from the extras leaves its field null, and that null is later sent as a
     * parameter or forwarded.
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        zkCustomerId = bundle.getString(CUSTOMER_ID);
        zkOrderId = bundle.getString(ORDER_ID);
        zkCarTypeId = bundle.getString(MODEL_ID);
        zkCarTypeName = bundle.getString(MODEL_NAME);
        zkProduct = bundle.getString(PRODUCT_SPECIFICATIONS);
        zkCarAmt = bundle.getString(VEHICLE_AMOUNT);
        zkSellerPhone = bundle.getString(SELLER_PHONE);
        zkCustomerPhone = bundle.getString(CUSTOMER_PHONE);
    }

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);

        BackAndTitleContentAction leftAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(leftAction.inflateContentView());
        leftAction.setTitle("示例平台");
        leftAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        leftAction.setNavigationIcon(R.drawable.back_white);
        leftAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // Right-hand text menu in white; a tap calls sendServicePhoneTask.
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服",R.color.white);
        commonTitleBar.setRightView(textMenuAction.inflateMenuView());
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                sendServicePhoneTask();
            }
        });
    }

    private void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends a GET with no parameters. On success it parses a ServicePhone and opens the dialer
     * with a tel: URI, which fills in the number without placing a call. A null parse returns
     * silently, and onError is not overridden here.
     */
    private void sendServicePhoneTask(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ServicePhone servicePhone = new GSonUtils<ServicePhone>().fromJson(result, ServicePhone.class);
                if(servicePhone == null){
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + servicePhone.getPagePhone());
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    private void getOrderStatus() {
        HashMap<String, Object> params = new HashMap();
        params.put("zkCustomerId", zkCustomerId);
        params.put("zkOrderId", zkOrderId);

        // onStart shows the loading view, onError the error view with retry, and onSuccess routes.
        HttpClient.instance.get(mActivity, HttpApi.LOEAN_ORDER_LIEST, params, new CallbackString() {
            @Override
            public void onStart() {
                mMultipleStatusView.showLoading();
            }

            @Override
            public void onError(int error_code, String content) {
                super.onError(error_code, content);
                mMultipleStatusView.showError();
            }
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);

                // A TypeToken is needed so Gson builds a list of LoanOrderInfo and not of untyped
                // maps.
                List<LoanOrderInfo> orderList = new GSonUtils<ArrayList<LoanOrderInfo>>().fromJson(result, new TypeToken<ArrayList<LoanOrderInfo>>() { }.getType());

                // No order yet, so the user goes to the form screen with the same eight values,
                // and this screen finishes so that back does not return to it.
                if(orderList == null || orderList.size() == 0){
                    // 尚无订单，进入填单页
                    LoanActivity.jumpActivity(mActivity,zkCustomerId,zkOrderId,zkCarTypeId,zkCarTypeName,zkProduct,zkCarAmt,zkCustomerPhone,zkSellerPhone);
                    mActivity.finish();
                    return;
                }

                // Only the first order of the list decides the route; the others are ignored.
                LoanOrderInfo loanOrderInfo = orderList.get(0);

                if(loanOrderInfo == null){
                    mMultipleStatusView.showError();
                    return;
                }
                // Content is shown before navigation, so the loading view is gone even though
                // every branch below finishes.
                mMultipleStatusView.showContent();
                int purposeState = loanOrderInfo.getPurposeState();

                // Mapping: 0 opens LoanActivity with all eight values; 1 opens ResultActivity with
                // "QUALIFICATION_ING"; 2 opens it with "QUALIFICATION_ERROR"; any other value, for
                // example 3 or -1, opens LoanOrderActivity with only the customer and order ids.
                if(purposeState == 0){//填单未提交
                    LoanActivity.jumpActivity(mActivity,zkCustomerId,zkOrderId,zkCarTypeId,zkCarTypeName,zkProduct,zkCarAmt,zkCustomerPhone,zkSellerPhone);
                    mActivity.finish();
                }else if(purposeState == 1){//审核中
                    ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ING");
                    mActivity.finish();
                }else if(purposeState == 2){//审核退回
                    ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ERROR");
                    mActivity.finish();
                }else {
                    LoanOrderActivity.jumpLoanOrderActivity(mActivity,zkCustomerId,zkOrderId);
                    mActivity.finish();
                }
            }
        });
    }
}
