/*
 * Shows the qualification screen where the customer, and the spouse when the customer is married,
 * must authorize their identity before financing can go ahead. Other screens start it through
 * jumpActivity, which packs the customer id, order id and marriage flag as extras; onCreate reads
 * them through initBundle and binds the views. onResume, pull-to-refresh and the retry button all
 * call sendCustomerCreditTask, which stores the server's answer in mCustomerCredit and redraws the
 * name, ID and button states. onClick reads that stored answer to choose the next upload step, and
 * once every required authorization is done the credit process decides which screen comes next.
 */
package com.selbelia.afc.activity.qualification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.activity.uploadIDCard.UpLoadIDCardActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.CustomerCredit;
import com.selbelia.afc.domain.IDCardOCR;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.CommonUtils;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;

public class QualificationActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener {

    /**
     * These extra keys are shared by jumpActivity and initBundle, so both sides must use the same
     * constants or the values read back come out null or false.
     */
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String ZK_ORDER_ID = "ZK_ORDER_ID";
    private static final String MARRIGE = "MARRIGE";


    private String zkCustomerId;
    private String zkOrderId;
    /**
     * Set once from the launching bundle. It decides whether the spouse row and hint are shown,
     * whether spouse status is drawn, and whether spouse authorization is needed before the screen
     * moves on.
     */
    private boolean isMarrige;
    private CustomButton myRealNameAuthenticationBtn, mSpouseAuthenticationBtn;
    private RelativeLayout myRealNameAuthenticationLayout, mSpouseAuthenticationLayout;
    private TextView mCustomerNameTv, mCustomerIdCardTv;
    private TextView mHintTv;
    private View mLine;
    /**
     * Latest server response. It is null until a fetch parses, so taps made before then do nothing
     * in onClick.
     */
    private CustomerCredit mCustomerCredit;
    /**
     * True only until the first non-null response. The full-screen loading view appears only on
     * the first load; later reloads from onResume or pull-down show just the refresh header.
     */
    private boolean isRefreshFirst = true;

    private SmartRefreshLayout mSmartRefreshLayout;
    private MultipleStatusView mMultipleStatusView;

    public static void jumpActivity(Activity activity, String customerId, String orderId, boolean marrige) {
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_ID, customerId);
        bundle.putString(ZK_ORDER_ID, orderId);
        bundle.putBoolean(MARRIGE, marrige);
        ActivityUtil.jumpActivity(activity, QualificationActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualification);
        // Must run before the visibility and hint lines below, because they read isMarrige.
        initBundle();
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.message_refreshLayout);
        mSmartRefreshLayout.setPrimaryColorsId(R.color.color_ef1828, R.color.color_FFFFFF);
        myRealNameAuthenticationBtn = (CustomButton) findViewById(R.id.my_real_name_authentication);
        mSpouseAuthenticationBtn = (CustomButton) findViewById(R.id.spouse_authentication);
        myRealNameAuthenticationLayout = (RelativeLayout) findViewById(R.id.my_real_name_authentication_layout);
        mSpouseAuthenticationLayout = (RelativeLayout) findViewById(R.id.spouse_authentication_layout);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        mHintTv = (TextView) findViewById(R.id.hint_tv);
        mCustomerNameTv = (TextView) findViewById(R.id.customer_name_tv);
        mCustomerIdCardTv = (TextView) findViewById(R.id.customer_id_card_tv);
        mLine = findViewById(R.id.line);
        //是否有配偶隐藏
        mSpouseAuthenticationLayout.setVisibility(isMarrige ? View.VISIBLE : View.GONE);
        mLine.setVisibility(isMarrige ? View.VISIBLE : View.GONE);
        myRealNameAuthenticationBtn.setOnClickListener(this);
        mSpouseAuthenticationBtn.setOnClickListener(this);
        // Retry and pull-to-refresh reuse the same request, so every reload path updates
        // mCustomerCredit and the views the same way.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCustomerCreditTask();
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                sendCustomerCreditTask();
            }
        });
        // Married customers get the text asking for the steps in order, which matches onClick only
        // allowing the spouse step after the customer's own status is 1.
        mHintTv.setText(isMarrige ? "根据监管要求，需要您按顺序认证以下信息以获得融资资格，请务必保证您的信息准确无误!" : "根据监管要求，需要您认证以下信息以获得融资资格，请务必保证您的信息准确无误");
    }

    @Override
    protected void onResume() {
        // Requesting on every resume, not only in onCreate, picks up status changes made on the
        // upload screen when the user comes back.
        super.onResume();
        //接口获取用户授权状态信息
        sendCustomerCreditTask();
    }

    /**
     * Relies on the activity being started with extras, as jumpActivity does; a missing marriage
     * flag reads as false and hides the spouse flow.
     */
    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        zkCustomerId = bundle.getString(CUSTOMER_ID);
        zkOrderId = bundle.getString(ZK_ORDER_ID);
        isMarrige = bundle.getBoolean(MARRIGE);
    }

    @Override
    protected void initToolbar(CommonTitleBar titleBar) {
        super.initToolbar(titleBar);
        titleBar.setBackgroundResource(R.drawable.app_title_bg); //设置整体布局背景样式
        BackAndTitleContentAction backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        titleBar.setLeftView(backAndTitleContentAction.inflateContentView());
        backAndTitleContentAction.setTitle("资质审核");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        //set右边内容布局
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(textMenuAction.inflateMenuView());
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The service number is fetched on each tap, not cached.
                sendServicePhoneTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_real_name_authentication) { //未授权
            // Status 0 opens a blank upload, while status 2 first fetches the earlier ID data and
            // passes it to the upload screen. Any other value, or a null response, does nothing.
            // Role "1" marks the customer and "2" the spouse.
            if (mCustomerCredit != null && mCustomerCredit.getCreditAuthorize() == 0) { //去上传身份证页面
                UpLoadIDCardActivity.jumpActivity(mActivity, zkCustomerId, zkOrderId, "1");
            } else if (mCustomerCredit != null && mCustomerCredit.getCreditAuthorize() == 2) { //去上传身份证页面重名认证失败
                sendSearchCustomerIDCardTask("1");
            }
        }
        if (v.getId() == R.id.spouse_authentication) { // 有配偶
            // Both spouse branches require the customer's own status to be 1, so the spouse button
            // does nothing until the customer is authorized.
            if (mCustomerCredit != null && mCustomerCredit.getCreditAuthorize() == 1 && mCustomerCredit.getSpouseCreditAuthorize() == 0) {  // 主账号已经授权成功
                UpLoadIDCardActivity.jumpActivity(mActivity, zkCustomerId, zkOrderId, "2");
            } else if (mCustomerCredit != null && mCustomerCredit.getCreditAuthorize() == 1 && mCustomerCredit.getSpouseCreditAuthorize() == 2) { //重名认证副账号跳OCR
                sendSearchCustomerIDCardTask("2");
            }

        }
    }

    private void sendServicePhoneTask() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                GSonUtils<ServicePhone> phoneGSonUtils = new GSonUtils<>();
                ServicePhone servicePhone = phoneGSonUtils.fromJson(response, ServicePhone.class);
                // If the response does not parse, no dialer opens and nothing is shown to the
                // user.
                if (servicePhone == null) return;
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                phoneIntent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(phoneIntent);
            }
        });
    }

    /**
     * 查询OCR信息
     */
    private void sendSearchCustomerIDCardTask(String roleType) {
        HashMap<String, Object> params = new HashMap<>();
        // The role is sent as the "type" query parameter, so the server returns the ID data of the
        // customer or of the spouse.
        params.put("type", roleType);
        // The customer id is put in place of the "#id#" placeholder in the path.
        HttpClient.instance.get(mActivity, HttpApi.SEARCH_CUSTOMER_IDCARD.replaceAll("#id#", zkCustomerId), params, new CallbackString() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                GSonUtils<IDCardOCR> gSonUtils = new GSonUtils<>();
                IDCardOCR idCardOCR = gSonUtils.fromJson(response, IDCardOCR.class);
                if (idCardOCR == null) return;
                // roleType passes through unchanged, so the upload screen knows whose card the
                // returned data belongs to.
                UpLoadIDCardActivity.jumpActivity(mActivity, zkCustomerId, zkOrderId, roleType, idCardOCR);
            }
        });
    }

    /**
     * 请求用户授权情况数据
     */

    private void sendCustomerCreditTask() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("zkCustomerId", zkCustomerId);
        // onStart runs before the request, then onError or onSuccess, and onFinish stops the
        // pull-down refresh animation.
        HttpClient.instance.get(mActivity, HttpApi.CUSTOMER_CREDIT, params, new CallbackString() {
            @Override
            public void onStart() {
                if (isRefreshFirst) {
                    mMultipleStatusView.showLoading();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // The error view's retry button calls this method again. isRefreshFirst is left as
                // it was, so a failed first load still shows the loading view on retry.
                mMultipleStatusView.showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                //返回数据判空
                GSonUtils<CustomerCredit> gSonUtils = new GSonUtils<>();
                mCustomerCredit = gSonUtils.fromJson(response, CustomerCredit.class);
                // A null parse also clears mCustomerCredit, which disables the buttons in onClick.
                // isRefreshFirst stays true, so the next attempt shows the loading view again.
                if (mCustomerCredit == null) {
                    mMultipleStatusView.showEmpty();
                    return;
                }
                isRefreshFirst = false;

                //显示内容布局
                mMultipleStatusView.showContent();
                //判断授权状态 1 已授权（主账号） 0未授权（主账号）

                //判空姓名身份证
                if (StringUtils.isNewEmpty(mCustomerCredit.getCustomerName())) {
                    // A blank name or ID shows a prompt instead. Otherwise the value is masked by
                    // CommonUtils before it is displayed.
                    mCustomerNameTv.setText("未授权");
                } else {
                    mCustomerNameTv.setText(CommonUtils.userNameEncrypt(mCustomerCredit.getCustomerName()));
                }
                if (StringUtils.isNewEmpty(mCustomerCredit.getIdCardNo())) {
                    mCustomerIdCardTv.setText("请填写信息进行授权");
                } else {
                    mCustomerIdCardTv.setText(CommonUtils.idEncrypt(mCustomerCredit.getIdCardNo()));
                }

                //主账号
                if (mCustomerCredit.getCreditAuthorize() == 1) {
                    // Only status 1 counts as authorized. Statuses 0 and 2 both show the arrow,
                    // and onClick tells them apart when the button is tapped.
                    myRealNameAuthenticationBtn.setTextColor(Color.parseColor("#6DD400"));
                    myRealNameAuthenticationBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_yes));
                    myRealNameAuthenticationBtn.setText("已授权");
                } else {
                    myRealNameAuthenticationBtn.setTextColor(Color.parseColor("#000000"));
                    myRealNameAuthenticationBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_arrow));
                    myRealNameAuthenticationBtn.setText("去授权");
                }

                // The spouse button is only updated when the customer is married, because
                // otherwise its row is hidden.
                if (isMarrige) {
                    if (mCustomerCredit.getSpouseCreditAuthorize() == 1) {
                        mSpouseAuthenticationBtn.setTextColor(Color.parseColor("#6DD400"));
                        mSpouseAuthenticationBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_yes));
                        mSpouseAuthenticationBtn.setText("已授权");
                    } else {
                        mSpouseAuthenticationBtn.setTextColor(Color.parseColor("#000000"));
                        mSpouseAuthenticationBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_arrow));
                        mSpouseAuthenticationBtn.setText("去授权");
                    }
                }
                // 未婚或已婚两个账号都授权成功后，按审核进度跳转
                //creditProcess 1 审核中（如果用户资质审核中进入审核中页面）2审核成功（如果用户资质审核成功则进入申请详情页）3资质不通过
                if (mCustomerCredit != null && mCustomerCredit.getCreditAuthorize() == 1 && (!isMarrige || mCustomerCredit.getSpouseCreditAuthorize() == 1)) {
                    // Reached only when every required authorization is 1. For example, an
                    // unmarried customer with creditAuthorize 1 and creditProcess 2 goes to the
                    // loan order screen. A married customer whose spouse status is 0 stays here
                    // whatever creditProcess is. Each jump finishes this screen, so pressing back
                    // does not return to it. Any other creditProcess value only logs, and the user
                    // stays on the screen.
                    int creditProcess = mCustomerCredit.getCreditProcess();
                    if (creditProcess == 1) {
                        ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ING");
                        mActivity.finish();
                    } else if (creditProcess == 3) {
                        ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ERROR");
                        mActivity.finish();
                    } else if (creditProcess == 2) {
                        LoanOrderActivity.jumpLoanOrderActivity(mActivity, zkCustomerId);
                        mActivity.finish();
                    } else {
                        Log.d("TAG", "未开始");
                    }
                }
            }
        });
    }
}
