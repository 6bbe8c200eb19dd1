/*
 * Shows the repayment schedule for one loan order. The order id arrives in the launch Bundle under
 * Constant.Id.ORDER_ID, set by jumpPaymentPlanActivity. onCreate wires the views first, then
 * initData reads the id and fetches the plan. The response fills PaymentPlanAdapter and switches
 * the MultipleStatusView between content, empty and error. The bottom bar appears only when the
 * order status equals 9. Its button fetches the repayment account and shows it in a bottom drawer,
 * while the toolbar's right menu fetches the service number and opens the dialer.
 */
package com.selbelia.afc.activity.PaymentPlan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.selbelia.afc.Constant.Constant;
import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.AccountInfo;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.MoneyUtil;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;

public class PaymentPlanActivity extends SanyAFCBaseTakePhotoActivity {
    private MultipleStatusView mMultipleStatusView;
    private PaymentPlanAdapter mPaymentPlanAdapter = null;
    private ListView mListView;
    private LinearLayout mBottomLayout;
    private TextView mLoanMoneyTv,mLoanRateTv,mAccountMoneyTv;
    private CustomButton mPaymentMoneyBtn;
    /**
     * Stays "" when the launch Bundle carries no order id, and in that case no plan request is
     * sent.
     */
    private String orderId = "";

    public static void jumpPaymentPlanActivity(Activity activity, String orderId){
        Bundle bundle = new Bundle();
        bundle.putString(Constant.Id.ORDER_ID, orderId);
        ActivityUtil.jumpActivity(activity,PaymentPlanActivity.class,
                bundle,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentplan_layout);
        // initView must run before initData, because the request callbacks write to the views and
        // adapter that initView assigns.
        initView();
        initData();
    }

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);
        BackAndTitleContentAction titleContentAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(titleContentAction.inflateContentView());
        titleContentAction.setTitle("还款计划");
        titleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        titleContentAction.setNavigationIcon(R.drawable.back_white);
        titleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // The right-hand menu fetches the customer service number on each tap instead of caching
        // it.
        TextMenuAction menuActionButton = new TextMenuAction(mActivity,"联系客服", R.color.white);
        commonTitleBar.setRightView(menuActionButton.inflateMenuView());
        menuActionButton.setOnMenuActionLinstener(new MenuActionListener(){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                sendServicePhoneTask();
            }
        });
    }

    public void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        mLoanMoneyTv = (TextView) findViewById(R.id.loan_money_tv);
        mLoanRateTv = (TextView) findViewById(R.id.loan_rate_tv);
        mListView = (ListView) findViewById(R.id.listview);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom);
        mAccountMoneyTv = (TextView) findViewById(R.id.account_money_tv);
        mPaymentMoneyBtn = (CustomButton) findViewById(R.id.commit);
        // Hidden until a loaded plan decides its visibility, so the payment button cannot be
        // tapped before data arrives.
        mBottomLayout.setVisibility(View.GONE);

        mPaymentPlanAdapter = new PaymentPlanAdapter(mActivity);
        mListView.setAdapter(mPaymentPlanAdapter);
        mListView.setDivider(null);

        // Retry repeats the same request with the orderId already read by initData.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPaymentPlanInfoTask();
            }
        });

        mPaymentMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a fresh account request. A drawer opens only once the response
                // parses.
                sendAccountInfoTask();
            }
        });

    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            if (bundle.containsKey(Constant.Id.ORDER_ID)){
                // The "" default covers a key that is present but mapped to null.
                orderId = bundle.getString(Constant.Id.ORDER_ID,"");
            }
        }
        // Without an id no request is made, so the status view keeps its initial layout state.
        if (!TextUtils.isEmpty(orderId)) getPaymentPlanInfoTask();

    }

    // 打开还款方式
    private void openAccountInfoDialog(AccountInfo accountInfo) {
        // The string "openAccountInfoDialog" is passed as the fragment tag. bindView fills the
        // drawer from accountInfo, and the close area dismisses it.
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(), R.layout.dialog_account_info, "openAccountInfoDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
            @Override
            public void bindView(View view, BaseDrawerDialog dialog) {
                RelativeLayout closeLayout = view.findViewById(R.id.dialog_close);
                TextView accountNoTv = view.findViewById(R.id.account_no_tv);
                TextView accountNameTv = view.findViewById(R.id.account_name_tv);
                TextView bankNameTv = view.findViewById(R.id.bank_name_tv);

                accountNoTv.setText(accountInfo.getAccountNo());
                accountNameTv.setText(accountInfo.getAccountName());
                bankNameTv.setText(accountInfo.getBankName());

                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(true);
    }

    private void sendAccountInfoTask(){
        HashMap<String, Object> paramsJson = new HashMap();
        // replaceAll substitutes every "#id#" placeholder in the ACCOUNT_INFO template with
        // orderId. The params map is sent empty.
        HttpClient.instance.get(mActivity, HttpApi.ACCOUNT_INFO.replaceAll("#id#",orderId), paramsJson, new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                AccountInfo accountInfo = new GSonUtils<AccountInfo>().fromJson(data, AccountInfo.class);
                // An unparseable or empty response opens no drawer and shows no message.
                if(accountInfo == null){
                    return;
                }
                openAccountInfoDialog(accountInfo);
            }
        });
    }

    // 获取还款计划
    public void getPaymentPlanInfoTask() {
        HashMap paramsJson = new HashMap();
        // Unlike the account request, this URL is built by appending: PAYMENT_PLAN, then the order
        // id, then "/repayment".
        HttpClient.instance.get(mActivity, HttpApi.PAYMENT_PLAN + orderId + "/repayment", paramsJson, new CallbackString() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                PaymentPlanInfo paymentPlanInfo = new GSonUtils<PaymentPlanInfo>().fromJson(data, PaymentPlanInfo.class);
                // A null body, a missing list and an empty list are all treated alike: empty view,
                // a toast, and the bottom bar hidden.
                if (paymentPlanInfo == null || paymentPlanInfo.getRepaymentList()==null
                        || paymentPlanInfo.getRepaymentList().size() == 0){
                    mMultipleStatusView.showEmpty();
                    ToastUtils.show(mActivity,"暂无还款计划");
                    mBottomLayout.setVisibility(View.GONE);
                    return;
                }

                mMultipleStatusView.showContent();
                // The bar's visibility is set on every successful load, so a reload can hide it
                // again if the status changes.
                mBottomLayout.setVisibility(9==paymentPlanInfo.getOrderStatus() ? View.VISIBLE:View.GONE);
                // The balance string is formatted with thousands separators by
                // MoneyUtil.insertComma2, and 元 is appended after it.
                mAccountMoneyTv.setText(MoneyUtil.insertComma2(paymentPlanInfo.getAccountBalance())+"元");
                // setList copies the list, so the adapter does not share the parsed object's list.
                mPaymentPlanAdapter.setList(paymentPlanInfo.getRepaymentList());
            }

            @Override
            public void onError(int errno, String strMsg) {
                super.onError(errno, strMsg);
                // Shows the error layout, whose retry click runs getPaymentPlanInfoTask again.
                mMultipleStatusView.showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void sendServicePhoneTask(){
        HashMap<String, Object> map = new HashMap();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, map, new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                ServicePhone servicePhone = new GSonUtils<ServicePhone>().fromJson(data, ServicePhone.class);
                if(servicePhone == null){
                    return;
                }

                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call.
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

}
