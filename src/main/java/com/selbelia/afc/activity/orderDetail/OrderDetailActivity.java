/*
 * Shows the details of one loan order, whose id comes from the extras. initData reads the id into
 * orderId and calls getOrderDetailInfoTask. That request fills the text views with the order
 * number, status and its color, the amounts with thousands separators, the rate and term, and the
 * masked customer name and id number. orderId is shared by three actions: the detail request, the
 * payment plan row, which opens PaymentPlanActivity, and the protocol row. The protocol row
 * fetches a contract file list and shows it in a bottom drawer, where tapping a file name opens
 * its preview URL in H5Activity. The title bar gives back navigation and a customer-service menu
 * that opens the dialer with a fetched number.
 */
package com.selbelia.afc.activity.orderDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.PaymentPlan.PaymentPlanActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.webx5.H5Activity;
import com.selbelia.afc.domain.FilePreview;
import com.selbelia.afc.domain.OrderDetailInfo;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.CommonUtils;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.MoneyUtil;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class OrderDetailActivity extends SanyAFCBaseTakePhotoActivity {

    /**
     * Filled only in the success callback of getOrderDetailInfoTask; until then they show whatever
     * the layout defines.
     */
    private TextView ordernum_value,orderstatus_value,goods_value,goodsprices_value,car_value,tax_value,insurance_value,rate_value,term_value;
    private RelativeLayout mProtocolLayout;
    private RelativeLayout rl_plan;
    private TextView mBasicInfoTv;
    private MultipleStatusView mMultipleStatusView;

    /**
     * Starts empty so the string substitutions in the requests never receive null; it stays empty
     * when the extras lack ORDER_ID.
     */
    private String orderId = "";

    /**
     * Returns without starting anything when the id is null or empty, so this screen is only
     * opened with some id.
     */
    public static void jumpOrderDetailActivity(Activity activity, String orderId){
        if(TextUtils.isEmpty(orderId)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID", orderId);
        ActivityUtil.jumpActivity(activity, OrderDetailActivity.class, bundle,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initData, because initData starts the request whose callbacks
        // write to the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_layout);
        initView();
        initData();
    }

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);

        BackAndTitleContentAction leftAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(leftAction.inflateContentView());
        leftAction.setTitle("贷款明细");
        leftAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        leftAction.setNavigationIcon(R.drawable.back_white);
        leftAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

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


    /**
     * Looks up the views and attaches the listeners. The listeners read orderId when clicked, not
     * when attached, so they see the value initData sets afterwards.
     */
    public void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        ordernum_value = (TextView) findViewById(R.id.ordernum_value);
        orderstatus_value = (TextView) findViewById(R.id.orderstatus_value);
        goods_value = (TextView) findViewById(R.id.goods_value);
        goodsprices_value = (TextView) findViewById(R.id.goodsprices_value);
        car_value = (TextView) findViewById(R.id.car_value);
        tax_value = (TextView) findViewById(R.id.tax_value);
        insurance_value = (TextView) findViewById(R.id.insurance_value);
        rate_value = (TextView) findViewById(R.id.rate_value);
        term_value = (TextView) findViewById(R.id.term_value);
        mProtocolLayout = (RelativeLayout) findViewById(R.id.protocol_layout);
        rl_plan = (RelativeLayout) findViewById(R.id.rl_plan);
        mBasicInfoTv = (TextView) findViewById(R.id.basic_info);
        // Retry repeats the detail request with the same orderId.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderDetailInfoTask();
            }
        });

        rl_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentPlanActivity.jumpPaymentPlanActivity(mActivity, orderId);
            }
        });

        mProtocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendContractPreviewTask();
            }
        });
    }

    /**
     * getString with a default gives "" when the key maps to null, so orderId is never null after
     * this.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ORDER_ID")) {
            orderId = bundle.getString("ORDER_ID", "");
        }

        getOrderDetailInfoTask();
    }

    /**
     * Builds the contract list inside a bottom drawer from the given non-empty list; the tag, flag
     * and 0.5f are passed to DrawerDialogUtils as they are.
     */
    private void openContractPreviewDialog(final List<FilePreview> filePreviewList){
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(),
                R.layout.dialog_contract_preview_case, "openContractPreviewDialog", true, 0.5f,
                new DrawerSugarDialog.ViewListener() {
                    @Override
                    public void bindView(View view, final BaseDrawerDialog dialog) {
                        RelativeLayout dialog_close_1 = (RelativeLayout) view.findViewById(R.id.dialog_close_1);
                        LinearLayout content = (LinearLayout) view.findViewById(R.id.content);

                        // Clearing first keeps rows from doubling if bindView runs again on the
                        // same view.
                        content.removeAllViews();

                        // Each file gets a text row followed by a divider, the last one included;
                        // three files give six children.
                        for(int i=0; i<filePreviewList.size(); i++){
                            final FilePreview filePreview = filePreviewList.get(i);
                            TextView textView = new TextView(mActivity);
                            textView.setText(filePreview.getFileName());
                            textView.setTextSize(14);
                            textView.setTextColor(Color.parseColor("#99000000"));
                            textView.setGravity(Gravity.CENTER_VERTICAL);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // 10dp of margin above and below each row, converted to pixels for the
                            // current screen.
                            params.setMargins(0, AutoSizeUtils.dp2px(mActivity, 10), 0, AutoSizeUtils.dp2px(mActivity, 10));
                            textView.setLayoutParams(params);
                            content.addView(textView);

                            View line = new View(mActivity);
                            // The height of 1 is in pixels, not dp.
                            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            line.setBackgroundColor(Color.parseColor("#1A000000"));
                            content.addView(line);

                            // filePreview is a final local of this pass, so each row opens its own
                            // file's name and preview URL.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    H5Activity.jumpH5Activity(mActivity, filePreview.getFileName(), filePreview.getPreviewUrl());
                                }
                            });
                        }

                        dialog_close_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setCancelable(true);
    }

    /**
     * String.replace swaps every literal "order_id" in the URL template for the current orderId;
     * no query parameters are sent.
     */
    public void getOrderDetailInfoTask() {

        HashMap<String, Object> params = new HashMap<String, Object>();

        HttpClient.instance.get(mActivity, HttpApi.ORDER_DETAIL.replace("order_id",orderId), params, new CallbackString() {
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
                // Content is shown before parsing; a null parse then switches straight to the
                // error view, whose retry calls this method again.
                mMultipleStatusView.showContent();

                OrderDetailInfo orderDetailInfo = new GSonUtils<OrderDetailInfo>().fromJson(result, OrderDetailInfo.class);

                if (orderDetailInfo == null) {
                    mMultipleStatusView.showError();
                    return;
                }

                // The order number gets a fixed label prefix, and the status text color comes from
                // CommonUtils using the numeric purpose state.
                ordernum_value.setText("订单号："+orderDetailInfo.getOrderId());
                orderstatus_value.setText(orderDetailInfo.getPurposeStateName());
                orderstatus_value.setTextColor(CommonUtils.getPurposeStateColor(orderDetailInfo.getPurposeState()));
                goods_value.setText(orderDetailInfo.getCarTypeName());
                // Each money value is formatted by MoneyUtil.insertComma2 and prefixed with the
                // yuan sign; the rate gets "%" and the term the suffix 期.
                goodsprices_value.setText("￥" + MoneyUtil.insertComma2(orderDetailInfo.getLoanAmt()));
                car_value.setText("￥" + MoneyUtil.insertComma2(orderDetailInfo.getCarAmt()));
                tax_value.setText("￥" + MoneyUtil.insertComma2(orderDetailInfo.getBuyTax()));
                insurance_value.setText("￥" + MoneyUtil.insertComma2(orderDetailInfo.getInsurance()));
                rate_value.setText(orderDetailInfo.getLoanRatio() + "%");
                term_value.setText(orderDetailInfo.getTerm() + "期");
                // Basic info is optional; when it is absent the view keeps its layout text.
                if(orderDetailInfo.getBasicInfo() != null){
                    // The name and id number pass through the CommonUtils masking helpers and are
                    // joined as name/id.
                    mBasicInfoTv.setText(CommonUtils.userNameEncrypt(orderDetailInfo.getBasicInfo().getCustomerName())+"/"+CommonUtils.idEncrypt(orderDetailInfo.getBasicInfo().getIdCardNum()));
                }
            }
        });
    }

    /**
     * Same flow as the title-bar menu expects: parse a ServicePhone and open the dialer with its
     * number, returning silently when the parse is null.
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

    /**
     * Each "#id#" in the contract-preview template is replaced by orderId through a
     * regular-expression replace, and no extra parameters are sent.
     */
    private void sendContractPreviewTask(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpClient.instance.get(mActivity, HttpApi.CONTRACT_PREVIEW.replaceAll("#id#", orderId), params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                List<FilePreview> filePreviewList = new GSonUtils<ArrayList<FilePreview>>().fromJson(result, new TypeToken<ArrayList<FilePreview>>() { }.getType());
                // A non-empty list opens the drawer; a null or empty list only shows a toast, so
                // the drawer never opens with nothing in it.
                if(filePreviewList != null && filePreviewList.size() > 0){
                    openContractPreviewDialog(filePreviewList);
                }else {
                    ToastUtils.show(mActivity, "暂无购车合同/证明");
                }
            }
        });
    }

}
