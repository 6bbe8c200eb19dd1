/*
 * Lists the loan orders of the customer id passed in the launch extras, optionally narrowed to one
 * order id, and sends each order's action button to the screen that matches its state. initData
 * reads the extras in onCreate before initView builds the list. onResume then runs
 * getLoanOrderList, which pull-to-refresh and the error view's retry also trigger.
 * getLoanOrderList sends both ids to the order-list endpoint, parses the JSON array into
 * LoanOrderInfo rows and hands them to LoanOrderAdapter, switching the status view between
 * loading, content, empty and error. The title bar's right action fetches a service phone number
 * and opens the dialer with it.
 */
package com.selbelia.afc.activity.loanOrder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.PaymentPlan.PaymentPlanActivity;
import com.selbelia.afc.activity.orderDetail.OrderDetailActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.activity.signingPage.SigningPageActivity;
import com.selbelia.afc.activity.supplementaryLoanMaterials.SupplementaryLoanMaterialsActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贷款-我的订单页面
 *
 */
public class LoanOrderActivity extends SanyAFCBaseTakePhotoActivity {

    private MultipleStatusView mMultipleStatusView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ListView mListView;
    private LoanOrderAdapter mLoanOrderAdapter = null;
    private List<LoanOrderInfo> mList = null;
    /**
     * Sent as zkCustomerId on every list request; it stays empty when the launch extras lack it,
     * and the request is still sent.
     */
    private String zkCustomerId = "";
    /**
     * Optional filter that getLoanOrderList adds only when it is non-empty, so the one-argument
     * launcher lists every order of the customer.
     */
    private String zkOrderId = "";
    private int mPage = 1;

    /**
     * Launches this screen for all of a customer's orders; the extra key must match the one
     * initData reads.
     */
    public static void jumpLoanOrderActivity(Activity activity, String zkCustomerId) {
        Bundle bundle = new Bundle();
        bundle.putString("ZK_CUSTOMER_ID", zkCustomerId);
        ActivityUtil.jumpActivity(activity, LoanOrderActivity.class, bundle, false);
    }

    /**
     * Same as the overload above, but it also passes an order id, which getLoanOrderList then
     * sends as a filter.
     */
    public static void jumpLoanOrderActivity(Activity activity, String zkCustomerId, String zkOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString("ZK_CUSTOMER_ID", zkCustomerId);
        bundle.putString("ZK_ORDER_ID", zkOrderId);
        ActivityUtil.jumpActivity(activity, LoanOrderActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loanorder_layout);
        // initData must run first so both ids are set before onResume, which follows onCreate,
        // sends the first list request.
        initData();
        initView();
    }

    public void initView() {
        mMultipleStatusView = findViewById(R.id.multiple_status_view);
        mSmartRefreshLayout = findViewById(R.id.message_refreshLayout);
        //设置刷新头的主题色
        mSmartRefreshLayout.setPrimaryColorsId(R.color.color_ef1828, R.color.color_FFFFFF);

        mListView = findViewById(R.id.listView);
        // The adapter starts with an empty list, so getCount returns 0 until the first successful
        // response calls setList.
        mLoanOrderAdapter = new LoanOrderAdapter(mActivity);
        mListView.setAdapter(mLoanOrderAdapter);

        // Refresh reuses the normal load, and its onFinish ends the refresh animation on success
        // and on error alike.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getLoanOrderList();
            }
        });

        mLoanOrderAdapter.setOnOrderStatusClickListener(new LoanOrderAdapter.OnOrderStatusClickListener() {
            @Override
            public void OnOrderStatusClick(int position, LoanOrderInfo loanOrderInfo) {
                if (loanOrderInfo == null) {
                    return;
                }
                // Uses the same state codes that LoanOrderAdapter uses for the button label. Codes
                // outside 1 to 8 do nothing here, and the adapter hides the button for them
                // anyway.
                switch (loanOrderInfo.getPurposeState()) {
                    case 1:
                        //贷款资质认证中
                        ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ING");
                        break;
                    case 2:
                        //贷款资质认证失败
                        ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ERROR");
                        break;
                    case 3:
                        //补充贷款材料
                        SupplementaryLoanMaterialsActivity.jumpActivity(mActivity,
                                "" + loanOrderInfo.getSimbaCustomerId(),
                                loanOrderInfo.getZkCustomerId(),
                                loanOrderInfo.getZkOrderId());
                        break;
                    case 4:
                        //贷款审批中
                        ResultActivity.jumpActivity(mActivity, "LOAN_APPROVAL_ING");
                        break;
                    case 5:
                        //贷款审批失败
                        ResultActivity.jumpActivity(mActivity, "LOAN_APPROVAL_ERROR");
                        break;
                    // Signing, the contract view and the payment plan take the numeric
                    // simbaOrderId converted to a string by concatenation, so an unset id arrives
                    // as "0".
                    case 6:
                        //贷款去签约
                        SigningPageActivity.jumpActivity(mActivity, "" + loanOrderInfo.getSimbaOrderId());
                        break;
                    case 7:
                        //放款中
                        ResultActivity.jumpActivity(mActivity, "LOAN_ING");
                        break;
                    case 8:
                        //查看合同
                        OrderDetailActivity.jumpOrderDetailActivity(mActivity, "" + loanOrderInfo.getSimbaOrderId());
                        break;
                }
            }
        });

        mLoanOrderAdapter.setOnPaymentPlanClickListener(new LoanOrderAdapter.OnPaymentPlanClickListener() {
            @Override
            public void OnPaymentPlanClick(int position, LoanOrderInfo loanOrderInfo) {
                // Reachable only from the second button, which the adapter makes visible only for
                // state 8.
                PaymentPlanActivity.jumpPaymentPlanActivity(mActivity, "" + loanOrderInfo.getSimbaOrderId());
            }
        });

        // Loading stays visible until the first response from onResume switches the view to
        // content, empty or error.
        mMultipleStatusView.showLoading();
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows loading again so the error view does not stay up while the new
                // request runs.
                mMultipleStatusView.showLoading();
                getLoanOrderList();
            }
        });
    }

    public void initData() {
        // With no extras, both ids keep their empty defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ZK_CUSTOMER_ID")) {
                zkCustomerId = bundle.getString("ZK_CUSTOMER_ID", "");
            }
            if (bundle.containsKey("ZK_ORDER_ID")) {
                zkOrderId = bundle.getString("ZK_ORDER_ID", "");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground, so a state changed on a
        // screen opened from here shows on return; on first start this is the initial load.
        getLoanOrderList();
    }

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);
        BackAndTitleContentAction backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(backAndTitleContentAction.inflateContentView());
        backAndTitleContentAction.setTitle("我的贷款订单");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // The right-hand text action asks the server for the service number when it is tapped, not
        // in advance.
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        commonTitleBar.setRightView(textMenuAction.inflateMenuView());
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                sendServicePhoneTask();
            }
        });
    }

    /**
     * Each success replaces the adapter's whole list through setList rather than appending to it.
     */
    public void getLoanOrderList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("zkCustomerId", zkCustomerId);
        if (!TextUtils.isEmpty(zkOrderId)) {
            params.put("zkOrderId", zkOrderId);
        }
        HttpClient.instance.get(mActivity, HttpApi.LOEAN_ORDER_LIEST, params, new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // The TypeToken keeps the ArrayList<LoanOrderInfo> element type, which a plain
                // class literal would lose to erasure.
                List<LoanOrderInfo> list = new GSonUtils<>().fromJson(data, new TypeToken<ArrayList<LoanOrderInfo>>() {
                }.getType());
                // A null parse result and an empty array are both treated as no orders: a toast
                // plus the empty view.
                if (list != null && list.size() > 0) {
                    mMultipleStatusView.showContent();
                    mLoanOrderAdapter.setList(list);
                } else {
                    ToastUtils.show(mActivity, "暂无订单");
                    mMultipleStatusView.showEmpty();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Any failure code shows the retry-capable error view; the message is not shown
                // here.
                mMultipleStatusView.showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSmartRefreshLayout.finishRefresh();
            }

            // Overridden with an empty body and no super call, so the base callback's start
            // behaviour does not run for this request.
            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Calls the service-phone endpoint with no parameters. On success it opens the dialer
     * prefilled with the returned number; ACTION_DIAL only fills the dial pad and does not place
     * the call.
     */
    private void sendServicePhoneTask() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                ServicePhone servicePhone = new GSonUtils<>().fromJson(data, ServicePhone.class);
                // If the response cannot be parsed, the tap does nothing.
                if (servicePhone == null) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

}
