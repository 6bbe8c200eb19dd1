/*
 * Shows which supplementary loan materials a customer still has to provide, sends the user to the
 * matching edit screens, and submits the order once every required section is done. A status fetch
 * runs on every resume, pull-to-refresh and retry, and stores the parsed result in
 * materialSupplements. The click handler then reads that field to decide whether a section may be
 * opened and whether submitting is allowed. A successful submit is followed by a loan-order
 * lookup, whose first entry picks the result screen before this screen closes. The customer and
 * order ids arrive as intent extras and are sent as request parameters.
 */
package com.selbelia.afc.activity.supplementaryLoanMaterials;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.CustomerBaseInfo.CustomerBaseInfoActivity;
import com.selbelia.afc.activity.driverLicense.DriverLicenseActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderInfo;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.activity.spouseBasicInfo.SpouseBasicInfoActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.DriverLicense;
import com.selbelia.afc.domain.MaterialSupplements;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.domain.SpouseInfo;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the click listener for the four section and commit buttons and tells them
 * apart by view id.
 */
public class SupplementaryLoanMaterialsActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private MultipleStatusView mMultipleStatusView;
    /**
     * Stays true until the first status response parses to a non-null object. Until then, loads
     * show the full-screen loading view; later reloads rely only on the pull-to-refresh header.
     */
    private boolean isRefreshFirst = true;
    private CustomButton mBasicInfoBtn;
    private CustomButton mDriverLicenseBtn;
    private CustomButton mSpouseBasicInfoBtn;
    private RelativeLayout mSpouseBasicInfoLayout;
    private CustomButton mCommitBtn;
    /**
     * Null until a status response parses successfully, and replaced on every fetch, so click
     * handling always acts on the latest server state.
     */
    private MaterialSupplements materialSupplements;
    /**
     * Sent as the parameter for the status fetch and passed to every edit screen.
     */
    private String customerId;
    /**
     * Used only together with zkOrderId in the order-status lookup.
     */
    private String zkCustomerId;
    /**
     * Sent as the parameter of the create-order request.
     */
    private String zkOrderId;

    /**
     * These keys are shared by jumpActivity, which writes the extras, and initBundle, which reads
     * them back.
     */
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String ZK_CUSTOMER_ID = "ZK_CUSTOMER_ID";
    private static final String ZK_ORDER_ID = "ZK_ORDER_ID";

    /**
     * Packs the three ids into a Bundle under the keys above and starts this screen through
     * ActivityUtil.
     */
    public static void jumpActivity(Activity activity, String customerId, String zkCustomerId, String zkOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_ID, customerId);
        bundle.putString(ZK_CUSTOMER_ID, zkCustomerId);
        bundle.putString(ZK_ORDER_ID, zkOrderId);
        ActivityUtil.jumpActivity(activity, SupplementaryLoanMaterialsActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplementary_loan_materials);
        // Runs before onResume, so the ids are already set when the first status request is built.
        initBundle();
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.message_refreshLayout);
        mSmartRefreshLayout.setPrimaryColorsId(R.color.color_ef1828, R.color.color_FFFFFF);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        mBasicInfoBtn = (CustomButton) findViewById(R.id.basic_info);
        mDriverLicenseBtn = (CustomButton) findViewById(R.id.driver_license);
        mSpouseBasicInfoBtn = (CustomButton) findViewById(R.id.spouse_basic_info);
        mSpouseBasicInfoLayout = (RelativeLayout) findViewById(R.id.spouse_basic_info_layout);
        mCommitBtn = (CustomButton) findViewById(R.id.commit);
        mBasicInfoBtn.setOnClickListener(this);
        mDriverLicenseBtn.setOnClickListener(this);
        mSpouseBasicInfoBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        // The spouse row stays hidden, and submitting stays disabled, until a response shows
        // spouse data and all required sections done.
        mSpouseBasicInfoLayout.setVisibility(View.GONE);
        mCommitBtn.setEnabled(false);

        // The retry button on the error view repeats the same status fetch.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMaterialSupplementsTask();
            }
        });

        // A pull-to-refresh also repeats the fetch. The callback's onFinish stops the refresh
        // animation whether the request succeeds or fails.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                sendMaterialSupplementsTask();
            }
        });
        mCommitBtn.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not only in onCreate, means the section states reload when the user comes
        // back from an edit screen.
        sendMaterialSupplementsTask();
    }

    private void initBundle() {
        Bundle bundle = this.getIntent().getExtras();
        customerId = bundle.getString(CUSTOMER_ID);
        zkOrderId = bundle.getString(ZK_ORDER_ID);
        zkCustomerId = bundle.getString(ZK_CUSTOMER_ID);
    }

    /**
     * Sets a back arrow that closes this screen. It also sets a right-hand text menu that fetches
     * the service phone number before opening the dialer.
     */
    @Override
    protected void initToolbar(CommonTitleBar titleBar) {
        super.initToolbar(titleBar);
        titleBar.setBackgroundResource(R.drawable.app_title_bg);
        BackAndTitleContentAction backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        titleBar.setLeftView(backAndTitleContentAction.inflateContentView());

        backAndTitleContentAction.setTitle("补充贷款材料");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        TextMenuAction contactAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(contactAction.inflateMenuView());
        contactAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                sendServicePhoneTask();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basic_info) {
            if (materialSupplements == null || materialSupplements.getBasicInfoState() == 1) {
                return;
            }
            CustomerBaseInfoActivity.jumpCustomerBaseInfoActivity(mActivity, customerId);
        }
        if (v.getId() == R.id.driver_license) {
            if (materialSupplements == null || materialSupplements.getDriverLicenseState() == 1) {
                return;
            }
            DriverLicense driverLicense = materialSupplements.getDriverLicense();
            if (driverLicense == null) {
                driverLicense = new DriverLicense();
            }
            DriverLicenseActivity.jumpActivity(mActivity, customerId, driverLicense);
        }
        if (v.getId() == R.id.spouse_basic_info) {
            if (materialSupplements == null || materialSupplements.getSpouseInfoState() == 1) {
                return;
            }
            SpouseInfo spouseInfo = materialSupplements.getSpouseInfo();
            if (spouseInfo == null) {
                spouseInfo = new SpouseInfo();
            }
            SpouseBasicInfoActivity.jumpActivity(mActivity, customerId, spouseInfo);
        }
        // Repeats the enable rule as a guard. For example, basic state 1, license state 1 and no
        // spouse info submits, while spouse info present with a state other than 1 does nothing.
        if (v.getId() == R.id.commit) {
            if (materialSupplements == null || materialSupplements.getBasicInfo() == null || materialSupplements.getDriverLicense() == null) {
                return;
            }
            if (materialSupplements.getBasicInfoState() == 1 && materialSupplements.getDriverLicenseState() == 1
                    && (materialSupplements.getSpouseInfo() == null || materialSupplements.getSpouseInfoState() == 1)) {
                sendCreateOrderTask();
            }
        }
    }


    /**
     * 获取服务电话
     */
    private void sendServicePhoneTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. If the
        // response cannot be parsed, nothing happens.
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ServicePhone servicePhone = new GSonUtils().fromJson(result, ServicePhone.class);
                if (servicePhone == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

    private void sendMaterialSupplementsTask() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("customerId", customerId);
        HttpClient.instance.get(mActivity, HttpApi.MATERIAL_SUPPLEMENTS, params, new CallbackString() {
            @Override
            public void onStart() {
                // Disables submitting while a reload is running, so an earlier enabled state
                // cannot submit against data that is being replaced.
                mCommitBtn.setEnabled(false);
                if (isRefreshFirst) {
                    mMultipleStatusView.showLoading();
                }
            }

            @Override
            public void onError(int httpCode, String message) {
                super.onError(httpCode, message);
                // Swaps the content for the error view, and its retry listener starts a new fetch.
                mMultipleStatusView.showError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // Overwrites the shared field. On a null parse, isRefreshFirst stays true, so the
                // next load shows the loading view again.
                materialSupplements = new GSonUtils().fromJson(result, MaterialSupplements.class);
                if (materialSupplements == null) {
                    mCommitBtn.setEnabled(false);
                    mMultipleStatusView.showEmpty();
                    return;
                }
                isRefreshFirst = false;
                mMultipleStatusView.showContent();

                // Each section uses the same pattern: state 1 gets the done color, check icon and
                // completed text, and any other value gets black text, an arrow icon and pending
                // text.
                if (materialSupplements.getBasicInfoState() == 1) {
                    mBasicInfoBtn.setTextColor(Color.parseColor("#6DD400"));
                    mBasicInfoBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_yes));
                    mBasicInfoBtn.setText("已填写");
                } else {
                    mBasicInfoBtn.setTextColor(Color.parseColor("#000000"));
                    mBasicInfoBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_arrow));
                    mBasicInfoBtn.setText("未填写");
                }
                if (materialSupplements.getDriverLicenseState() == 1) {
                    mDriverLicenseBtn.setTextColor(Color.parseColor("#6DD400"));
                    mDriverLicenseBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_yes));
                    mDriverLicenseBtn.setText("已上传");
                } else {
                    mDriverLicenseBtn.setTextColor(Color.parseColor("#000000"));
                    mDriverLicenseBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_arrow));
                    mDriverLicenseBtn.setText("未上传");
                }
                if (materialSupplements.getSpouseInfoState() == 1) {
                    mSpouseBasicInfoBtn.setTextColor(Color.parseColor("#6DD400"));
                    mSpouseBasicInfoBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_yes));
                    mSpouseBasicInfoBtn.setText("已填写");
                } else {
                    mSpouseBasicInfoBtn.setTextColor(Color.parseColor("#000000"));
                    mSpouseBasicInfoBtn.setRightIcon(getResources().getDrawable(R.drawable.icon_arrow));
                    mSpouseBasicInfoBtn.setText("未填写");
                }

                // Spouse info is optional. The row appears only when the response includes it, and
                // the commit rule skips the spouse state when it is absent.
                mSpouseBasicInfoLayout.setVisibility(materialSupplements.getSpouseInfo() == null ? View.GONE : View.VISIBLE);

                // Basic info and the driver license must be present with state 1, and spouse info
                // must be absent or have state 1. Nothing here disables the button again, since
                // onStart already did that for this load.
                if (materialSupplements.getBasicInfo() != null && materialSupplements.getBasicInfoState() == 1
                        && materialSupplements.getDriverLicense() != null && materialSupplements.getDriverLicenseState() == 1
                        && (materialSupplements.getSpouseInfo() == null || materialSupplements.getSpouseInfoState() == 1)) {
                    mCommitBtn.setEnabled(true);
                }
            }
        });
    }

    //提交订单
    private void sendCreateOrderTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("zkOrderId", zkOrderId);
        // Posts the order id as a request body. Only success leads on to the status lookup.
        HttpClient.instance.body(mActivity, HttpApi.CREATE_ORDER, params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                getOrderStatus();
            }
        });
    }

    private void getOrderStatus() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("zkCustomerId", zkCustomerId);
        params.put("zkOrderId", zkOrderId);
        // Parses the response as a list of LoanOrderInfo and uses only the first entry. An empty
        // or unparseable list returns early and leaves this screen open.
        HttpClient.instance.get(mActivity, HttpApi.LOEAN_ORDER_LIEST, params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<LoanOrderInfo> list = new GSonUtils().fromJson(result, new TypeToken<ArrayList<LoanOrderInfo>>() {
                }.getType());
                if (list == null || list.size() <= 0) {
                    return;
                }
                LoanOrderInfo loanOrderInfo = list.get(0);
                if (loanOrderInfo == null) {
                    return;
                }
                // Purpose state 4 and purpose state 5 each open ResultActivity with their own key.
                // Any other value opens nothing and only closes this screen.
                if (loanOrderInfo.getPurposeState() == 4) {
                    ResultActivity.jumpActivity(mActivity, "LOAN_APPROVAL_ING");
                }
                if (loanOrderInfo.getPurposeState() == 5) {
                    ResultActivity.jumpActivity(mActivity, "LOAN_APPROVAL_ERROR");
                }
                // Closes this screen after any non-null first entry, whether or not a result
                // screen was started.
                mActivity.finish();
            }
        });
    }
}
