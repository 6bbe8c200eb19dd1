/*
 * Collects a loan application for one vehicle order: the financed amount, a term of 12, 24 or 36
 * months and a marriage status, and shows the down payment and monthly payment that the server
 * computes. Launch data arrive as eight Bundle strings written by jumpActivity and read back by
 * initBundle. Every onResume reloads the stored intent order with a GET and fills the form, and
 * setting the amount text there fires the TextWatcher, which requests a fresh calculation.
 * Calculation replies are matched against the mSN token, so only the latest request updates the
 * screen. The commit button sends PUT when purposeId is positive and POST otherwise, then
 * getOrderStatus picks the next screen.
 */
package com.selbelia.afc.activity.loan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.loanOrder.LoanOrderInfo;
import com.selbelia.afc.activity.qualification.QualificationActivity;
import com.selbelia.afc.activity.result.ResultActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.wheel.CustomPickerDialog;
import com.selbelia.afc.component.wheel.data.Type;
import com.selbelia.afc.component.wheel.listener.OnCustomDateSetListener;
import com.selbelia.afc.domain.Dicts;
import com.selbelia.afc.domain.Porpose;
import com.selbelia.afc.domain.PorposeCalculation;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.MoneyUtil;
import com.selbelia.afc.utils.StringUtils;
import com.selbelia.afc.utils.ToastUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 贷款页面
 */
public class LoanActivity extends SanyAFCBaseTakePhotoActivity {

    /**
     * Stays disabled until checkoutInputMessage finds an in-range amount, a term and a marriage
     * status; its click handler chooses between update and create.
     */
    private LinearLayout mCommitBtn;

    private EditText mBorrowAmtEt;
    private RelativeLayout mBorrowTermLayout;
    private TextView mBorrowTermTv;
    private TextView mCarAmtTv;
    private TextView mMonthPayTv;
    private TextView mMarriageStatusTv;
    private RelativeLayout mMarriageStatusLayout;
    private TextView mCarTypeNameTv;
    private TextView mProductTv;
    private TextView mDownPayAmt;
    private MultipleStatusView mMultipleStatusView;

    /**
     * Bundle keys shared by jumpActivity, which writes them, and initBundle, which reads them
     * back; renaming one side alone leaves the field null and closes the screen.
     */
    private static final String CUSTOMER_ID = "CUSTOMER_ID";           // 客户ID
    private static final String ORDER_ID = "ORDER_ID";                 // 订单ID
    private static final String MODEL_ID = "MODEL_ID";                 // 车型ID
    private static final String MODEL_NAME = "MODEL_NAME";             // 车型名称
    private static final String PRODUCT_SPECIFICATIONS = "PRODUCT_SPECIFICATIONS"; //产品规格
    private static final String VEHICLE_AMOUNT = "VEHICLE_AMOUNT";     // 车辆售价
    private static final String CUSTOMER_PHONE = "CUSTOMER_PHONE";     // 客户手机号
    private static final String SELLER_PHONE = "SELLER_PHONE";         // 销售手机号

    /**
     * Launch values copied from the Bundle; zkCarAmt must parse as a BigDecimal, because every
     * range check and the hint derive from it.
     */
    private String zkCustomerId;
    private String zkOrderId;
    private String zkCarTypeId;
    private String zkCarTypeName;
    private String zkProduct;
    private String zkCarAmt ;
    private String zkSellerPhone;
    private String zkCustomerPhone;

    private String borrowAmt;       // 申请融资金额
    /**
     * Starts at "24" so the term check passes before any server data arrive;
     * sendPurposeOrderGETTask overwrites it with the stored term.
     */
    private String mBorrowTermId = "24";   // 申请融资期数
    private String marriageStatus;  // 婚姻状态
    private String downPayAmt;      // 首付款
    private String monthPay;        // 月供

    private long purposeId;         // 意向订单ID，大于0时更新，否则创建

    /**
     * Token of the newest calculation request; a reply whose sn differs is dropped, and null means
     * no reply is currently wanted.
     */
    private String mSN;
    private int creditProcess;// 资质审批进度，大于0时不可修改婚姻状态

    /**
     * Static, so the toast throttle is shared by every instance of this screen and survives
     * re-creation.
     */
    private static long lastClickTime;
    /**
     * Milliseconds that must pass between two isFastClick calls for the second one to return true.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1500;

    /**
     * Packs the eight order values into a Bundle under the key constants, so initBundle on the new
     * instance finds them; a null or empty value makes the new screen finish at once.
     */
    public static void jumpActivity(Activity context,
                                    String zkCustomerId,
                                    String zkOrderId,
                                    String zkCarTypeId,
                                    String zkCarTypeName,
                                    String zkProduct,
                                    String zkCarAmt,
                                    String zkCustomerPhone,
                                    String zkSellerPhone) {
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_ID, zkCustomerId);
        bundle.putString(ORDER_ID, zkOrderId);
        bundle.putString(MODEL_ID, zkCarTypeId);
        bundle.putString(MODEL_NAME, zkCarTypeName);
        bundle.putString(PRODUCT_SPECIFICATIONS, zkProduct);
        bundle.putString(VEHICLE_AMOUNT, zkCarAmt);
        bundle.putString(CUSTOMER_PHONE, zkCustomerPhone);
        bundle.putString(SELLER_PHONE, zkSellerPhone);
        ActivityUtil.jumpActivity(context, LoanActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);

        // Must run before any view setup, because the car amount text below and every range check
        // read the zk fields it fills.
        initBundle();

        mCommitBtn = (LinearLayout) findViewById(R.id.commit);
        mBorrowAmtEt = (EditText) findViewById(R.id.borrow_amt_et);
        mBorrowTermLayout = (RelativeLayout) findViewById(R.id.borrow_term_layout);
        mBorrowTermTv = (TextView) findViewById(R.id.borrow_term_tv);
        mCarAmtTv = (TextView) findViewById(R.id.car_amt_tv);
        mMonthPayTv = (TextView) findViewById(R.id.month_pay_tv);
        mMarriageStatusTv = (TextView) findViewById(R.id.marriage_status_tv);
        mMarriageStatusLayout = (RelativeLayout) findViewById(R.id.marriage_status_layout);
        mCarTypeNameTv = (TextView) findViewById(R.id.zk_car_type_name_tv);
        mProductTv = (TextView) findViewById(R.id.zk_product_tv);
        mDownPayAmt = (TextView) findViewById(R.id.pay_money_tv);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);

        // Shows the launch car price at once; the GET reply later replaces it with the server's
        // zkCarAmt.
        mCarAmtTv.setText("￥" + MoneyUtil.insertComma2(zkCarAmt));
        mProductTv.setText(zkProduct);

        // Disabled until the inputs are complete; checkoutInputMessage at the end of onCreate
        // re-evaluates it.
        mCommitBtn.setEnabled(false);

        mBorrowTermLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBorrowTermWheel(mBorrowTermId);
            }
        });

        mMarriageStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive approval progress locks the marriage status, so the tap neither loads
                // the dictionary nor opens the picker.
                if (creditProcess > 0){
                    return;
                }
                sendMarriageStatusTask();
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purposeId comes from the last GET reply: positive means an intent order already
                // exists and is updated with PUT, otherwise one is created with POST.
                if (purposeId > 0) {
                    sendPurposeOrderPutTask();
                } else {
                    sendPurposeOrderPostTask();
                }
            }
        });

        // After a failed load the error view offers a retry, which repeats the same GET that
        // onResume issues.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPurposeOrderGETTask();
            }
        });

        // Attaching the watcher before any setText is needed, because the GET reply fills the
        // amount through setText and relies on the watcher to set borrowAmt and request the
        // calculation.
        checkInputView();

        checkoutInputMessage();
    }

    /**
     * Reloading on every resume refreshes the form after returning from the qualification screen,
     * which getOrderStatus opens without finishing this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendPurposeOrderGETTask();
    }

    /**
     * 检查 Bundle 携带参数
     */
    private void initBundle() {
        // getExtras is dereferenced directly, so this screen must be started through jumpActivity
        // or with an equivalent Bundle.
        Bundle extras = getIntent().getExtras();

        zkCustomerId = extras.getString(CUSTOMER_ID);
        zkOrderId = extras.getString(ORDER_ID);
        zkCarTypeId = extras.getString(MODEL_ID);
        zkCarTypeName = extras.getString(MODEL_NAME);
        zkProduct = extras.getString(PRODUCT_SPECIFICATIONS);
        zkCarAmt = extras.getString(VEHICLE_AMOUNT);
        zkSellerPhone = extras.getString(SELLER_PHONE);
        zkCustomerPhone = extras.getString(CUSTOMER_PHONE);

        // zkCarTypeName is the only value not required; all seven others must be non-empty to keep
        // the screen open.
        if (!TextUtils.isEmpty(zkCustomerId)
                && !TextUtils.isEmpty(zkOrderId)
                && !TextUtils.isEmpty(zkCarTypeId)
                && !TextUtils.isEmpty(zkProduct)
                && !TextUtils.isEmpty(zkCarAmt)
                && !TextUtils.isEmpty(zkSellerPhone)
                && !TextUtils.isEmpty(zkCustomerPhone)) {

            return;
        } else {
            mActivity.finish();
        }
    }

    /**
     * 初始化输入控件（输入格式规范）
     */
    private void checkInputView() {
        // 融资金额
        mBorrowAmtEt.addTextChangedListener(getTextWatcher("BORROW-AMT"));
    }

    /**
     * 校验输入内容的完整性
     */
    private void checkoutInputMessage() {

        // Enables submit only when the amount lies within 60–80% of the car price, a term is set
        // and a marriage status is set; for example, with a car price of 100000, an amount of
        // 75000, term "24" and status "20" enable it.
        if (isBorrowAmtRange(borrowAmt) && !TextUtils.isEmpty(mBorrowTermId) && !StringUtils.isNewEmpty(marriageStatus)) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

    /**
     * Builds the watcher for the field named by type; only "BORROW-AMT" is handled, and
     * onTextChanged does all the work.
     */
    private TextWatcher getTextWatcher(final String type) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("BORROW-AMT".equals(type)) {
                    if (s == null ) {
                        return;
                    }
                    String input = s.toString();
                    // Removes the grouping commas that MoneyUtil.insertComma2 may have added
                    // before the text reaches BigDecimal, which does not accept them.
                    input = MoneyUtil.delComma(input);

                    // Stored before validation, so borrowAmt always mirrors the field text, and
                    // getRequestParameters and checkoutInputMessage judge whatever the user typed.
                    borrowAmt = input;
                    try {
                        // Out of range means below 60% or above 80% of the car price; with a price
                        // of 100000, both 59999 and 80000.01 take this branch, while 60000 and
                        // 80000 pass.
                        if (new BigDecimal(input).compareTo(new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.6"))) < 0
                                || new BigDecimal(input).compareTo(new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.8"))) > 0) {
                            // The toast appears only when at least 1500 ms have passed since the
                            // previous check, so a burst of keystrokes produces one message
                            // instead of one per character.
                            if (isFastClick()) {
                                ToastUtils.show(mActivity, "融资金额范围：车辆金额*60%～车辆金额*80%");
                            }
                            try {
                                monthPay = "";        // 月供
                                downPayAmt = "";      // 首付款
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A calculation reply still on its way no longer matches.
                            mSN = null;

                            // Clearing both figures keeps a stale down payment and monthly payment
                            // from being shown beside an amount that no longer yields them.
                            mDownPayAmt.setText("");  // 首付款
                            mMonthPayTv.setText("");  // 月供

                            return;
                        }

                        // Requests a calculation only for a positive term; each request gets a new
                        // random UUID as its sn, which replaces mSN and invalidates any reply
                        // still pending.
                        if (new BigDecimal(mBorrowTermId).compareTo(new BigDecimal("0")) > 0) {
                            sendPurposeCalculationTask(input, mBorrowTermId, zkCarAmt, UUID.randomUUID().toString());
                        }

                    } catch (Exception e) {
                        // Text that BigDecimal cannot parse, such as an empty field, throws here;
                        // the error is only printed and control falls through to the button check
                        // below.
                        e.printStackTrace();
                    }
                }

                // Re-evaluates the submit button after an in-range edit or a parse failure; the
                // out-of-range branch returns before this line.
                checkoutInputMessage();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME has passed since the previous call and false
     * otherwise; the first call compares against 0 and so returns true.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        // Every call stamps the time, including calls that return false, so calls 800 ms apart
        // keep returning false indefinitely.
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    protected void initToolbar(CommonTitleBar toolBar) {
        super.initToolbar(toolBar);

        toolBar.setBackgroundResource(R.drawable.app_title_bg);
        // The left view carries the title and a back icon; its click only finishes this screen.
        BackAndTitleContentAction contentView = new BackAndTitleContentAction(mActivity);
        toolBar.setLeftView(contentView.inflateContentView());
        contentView.setTitle("示例金融");
        contentView.setTitleTextColor(Color.parseColor("#FFFFFF"));
        contentView.setNavigationIcon(R.drawable.back_white);
        contentView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // The right menu text fetches the service number from the server on each tap, so the
        // number is never cached here.
        TextMenuAction menuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        toolBar.setRightView(menuAction.inflateMenuView());
        menuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // 联系客服
                sendServicePhoneTask();
            }
        });
    }

    /**
     * 计算月供和首付
     */
    private void sendPurposeCalculationTask(String borrowAmt, String borrowTerm, String carAmt, String sn) {
        // Stored before the request is sent, so the reply handler compares the echoed sn against
        // the newest token even when older replies arrive later.
        mSN = sn;
        HashMap<String, Object> params = new HashMap<>();
        params.put("borrowAmt", borrowAmt);  // 申请融资金额
        params.put("borrowTerm", borrowTerm);// 申请融资期数
        params.put("carAmt", carAmt);        // 车辆售价
        params.put("sn", mSN);
        // The calculation has no loading or error handling; a failed request leaves the previous
        // figures on screen.
        HttpClient.instance.get(mActivity, HttpApi.PURPOSE_CALCULATION, params, new CallbackString() {
            @Override
            public void onStart() {
            }

            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);
                GSonUtils<PorposeCalculation> gSonUtils = new GSonUtils<>();
                PorposeCalculation porpose = gSonUtils.fromJson(message, PorposeCalculation.class);
                // 只处理最近一次请求的结果
                if (porpose == null || mSN == null || !mSN.equals(porpose.getSn())) {
                    return;
                }
                try {
                    // The payment fields are stored as strings so getRequestParameters can send
                    // monthPay unchanged with the order.
                    monthPay = String.valueOf(porpose.getMonthPay());        // 月供
                    downPayAmt = String.valueOf(porpose.getDownPayAmt());    // 首付款
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The down payment is formatted from the stored string, while the monthly payment
                // is formatted from the reply object directly.
                mDownPayAmt.setText(MoneyUtil.insertCommaS("" + downPayAmt, 0));  // 首付款
                mMonthPayTv.setText("￥" + MoneyUtil.insertComma2("" + porpose.getMonthPay()));  // 月供
            }
        });
    }

    /**
     * GET 查询意向订单并填充页面
     */
    private void sendPurposeOrderGETTask() {
        // Identifies the order by customer, order and car data; the server returns the saved
        // intent order, or one whose purposeId is not positive when none exists yet.
        HashMap<String, Object> params = new HashMap<>();
        params.put("zkCustomerId", zkCustomerId);
        params.put("zkOrderId", zkOrderId);
        params.put("zkCarTypeId", zkCarTypeId);
        params.put("zkCarTypeName", zkCarTypeName);
        params.put("zkProduct", zkProduct);
        params.put("zkCarAmt", zkCarAmt);

        HttpClient.instance.get(mActivity, HttpApi.PURPOSE_ORDER, params, new CallbackString() {

            @Override
            public void onStart() {
                // The status view covers the form while loading and switches to error on a failed
                // or unparsable reply, where its retry handler repeats this request.
                mMultipleStatusView.showLoading();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);

                mMultipleStatusView.showError();
            }

            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);

                GSonUtils<Porpose> gSonUtils = new GSonUtils<>();
                Porpose porpose = gSonUtils.fromJson(message, Porpose.class);

                if (porpose == null) {
                    mMultipleStatusView.showError();
                    return;
                }

                mMultipleStatusView.showContent();

                // Both values drive later behaviour: creditProcess locks the marriage picker, and
                // purposeId chooses PUT or POST on submit.
                creditProcess = porpose.getCreditProcess();
                purposeId = porpose.getPurposeId();

                // mBorrowTermId is taken from the response before the amount text is set below,
                // so the calculation fired by that setText uses the stored term.
                mBorrowTermId = "" + porpose.getBorrowTerm();

                if (purposeId <= 0) {
                    // For a new order the amount defaults to the upper limit; a car price of
                    // 100000 gives 80000.0, which is then passed to insertComma2 for display.
                    mBorrowAmtEt.setText(MoneyUtil.insertComma2("" + new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.8")).toString()));        // 申请融资金额
                } else {
                    mBorrowAmtEt.setText(MoneyUtil.insertComma2("" + porpose.getBorrowAmt()));        // 申请融资金额
                }

                mBorrowTermTv.setText(porpose.getBorrowTerm() + "个月");
                mCarAmtTv.setText("￥" + MoneyUtil.insertComma2("" + porpose.getZkCarAmt()));         // 车辆售价
                mMonthPayTv.setText("￥" + MoneyUtil.insertComma2("" + porpose.getMonthPay()));         // 月供

                // Stored as text so the picker can match it against dictionary values and
                // QualificationActivity can be told whether it equals "20".
                marriageStatus = "" + porpose.getMarriageStatus();
                mMarriageStatusTv.setText(porpose.getMarriageStatusName());

                mCarTypeNameTv.setText(porpose.getZkCarTypeName());     // 车型名称
                mProductTv.setText(porpose.getZkProduct());             // 产品规格
                mDownPayAmt.setText(MoneyUtil.insertCommaS("" + porpose.getDownPayAmt(), 0));          // 首付款

                // Sets the hint showing the allowed range, derived from the launch car price.
                initBorrowAmtView();

                // Runs after every field is filled, so the button reflects the loaded amount, term
                // and marriage status together.
                checkoutInputMessage();
            }

        });

    }

    /**
     * 获取BodyRequest参数
     */
    private HashMap<String, Object> getRequestParameters() {
        // The range check also rejects empty or unparsable text, because isBorrowAmtRange returns
        // false when BigDecimal throws.
        if (!isBorrowAmtRange(borrowAmt)) {
            ToastUtils.show(mActivity, "融资金额范围：车辆金额*60%～车辆金额*80%");
            return null;
        }

        if (TextUtils.isEmpty(borrowAmt)) {
            ToastUtils.show(mActivity, "请输入融资金额范围：车辆金额*60%～车辆金额*80%");
            return null;
        }

        if (TextUtils.isEmpty(mBorrowTermId)) {
            ToastUtils.show(mActivity, "请输入选择借款期数");
            return null;
        }

        if (TextUtils.isEmpty(marriageStatus)) {
            ToastUtils.show(mActivity, "请选择婚姻状态");
            return null;
        }

        HashMap<String, Object> params = new HashMap<>();

        // purposeId is sent only for an existing order, which is the PUT path; POST bodies omit
        // it.
        if (purposeId > 0) {
            params.put("purposeId", purposeId);
        }
        params.put("zkCustomerId", zkCustomerId);
        params.put("zkOrderId", zkOrderId);
        params.put("borrowAmt", borrowAmt);
        params.put("borrowTerm", mBorrowTermId);
        params.put("zkCarTypeId", zkCarTypeId);
        params.put("zkCarTypeName", zkCarTypeName);
        params.put("zkProduct", zkProduct);
        params.put("zkCarAmt", zkCarAmt);
        // monthPay is whatever the last accepted calculation stored, or an empty string after an
        // out-of-range edit.
        params.put("monthPay", monthPay);
        params.put("marriageStatus", marriageStatus);
        params.put("zkCustomerPhone", zkCustomerPhone);
        params.put("zkSellerPhone", zkSellerPhone);

        return params;
    }

    /**
     * PUT 更新订单
     */
    private void sendPurposeOrderPutTask() {
        // Null means validation failed and a toast was already shown, so nothing is sent.
        HashMap<String, Object> params = getRequestParameters();
        if (params == null) {
            return;
        }
        HttpClient.instance.put(mActivity, HttpApi.PURPOSE_ORDER, params, new CallbackString() {
            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);

                // Success here does not decide the next screen; the order list is queried again to
                // choose it.
                getOrderStatus();

            }

        });
    }

    /**
     * POST 创建订单
     */
    private void sendPurposeOrderPostTask() {
        HashMap<String, Object> params = getRequestParameters();

        if (params == null) {
            return;
        }

        // Sends the same parameters as the PUT, in a request body; on success both paths continue
        // to getOrderStatus.
        HttpClient.instance.body(mActivity, HttpApi.PURPOSE_ORDER, params, new CallbackString() {

            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);

                getOrderStatus();
            }

        });
    }

    /**
     * 查询订单状态：（待提交资质、审批中、审批成功立即跳转到订单页面、审批失败跳转到失败页面）
     */
    private void getOrderStatus(){

        // Only customer and order id are needed to list the loan orders for this purchase.
        HashMap<String, Object> params = new HashMap<>();
        params.put("zkCustomerId", zkCustomerId);
        params.put("zkOrderId", zkOrderId);

        HttpClient.instance.get(mActivity, HttpApi.LOEAN_ORDER_LIEST, params, new CallbackString() {
            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);

                GSonUtils<ArrayList<LoanOrderInfo>> builder = new GSonUtils<>();
                List<LoanOrderInfo> loanOrderList = builder.fromJson(message, new TypeToken<ArrayList<LoanOrderInfo>>() {
                }.getType());

                // An empty or unparsable list restarts this screen with the same launch values and
                // closes the current instance, which then loads again through onResume.
                if (loanOrderList == null || loanOrderList.size() == 0) {
                    LoanActivity.jumpActivity(mActivity,
                            zkCustomerId,
                            zkOrderId,
                            zkCarTypeId,
                            zkCarTypeName,
                            zkProduct,
                            zkCarAmt,
                            zkCustomerPhone,
                            zkSellerPhone);
                    mActivity.finish();

                    return;
                }

                // Only the first entry of the list decides where to go.
                LoanOrderInfo info = loanOrderList.get(0);

                if (info == null) {
                    mMultipleStatusView.showError();
                    return;
                }

                mMultipleStatusView.showContent();

                // States 1 and 2 lead to the result screen, 0 to qualification, and any other
                // value to the order screen.
                int purposeState = info.getPurposeState();// 0:待提交资质,1:审批中,2:审批失败,其他:跳转到订单页面
                if (purposeState == 0) {
                    // The qualification screen receives a flag that is true only when
                    // marriageStatus is "20"; this screen is not finished, so returning to it
                    // reloads the form in onResume.
                    QualificationActivity.jumpActivity(mActivity, zkCustomerId, zkOrderId, "20".equals(marriageStatus));
                } else if (purposeState == 1) {
                    ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ING");
                    mActivity.finish();
                } else if (purposeState == 2) {
                    ResultActivity.jumpActivity(mActivity, "QUALIFICATION_ERROR");
                    mActivity.finish();
                } else {
                    LoanOrderActivity.jumpLoanOrderActivity(mActivity, zkCustomerId, zkOrderId);
                    mActivity.finish();
                }
            }

        });

    }

    /**
     * 获取婚姻状态字典
     */
    private void sendMarriageStatusTask() {
        HashMap<String, Object> requestParams = new HashMap<>();
        // Asks the dictionary service for the "MarriageStatus" code list; each entry's key is
        // shown as the label and its value is stored.
        requestParams.put("code", "MarriageStatus");
        HttpClient.instance.get(mActivity, HttpApi.DICTS, requestParams, new CallbackString() {
            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);

                Log.e("Http:", message);

                GSonUtils<ArrayList<Dicts>> builder = new GSonUtils<>();
                List<Dicts> dictList = builder.fromJson(message, new TypeToken<ArrayList<Dicts>>() {
                }.getType());

                // An empty or unparsable list silently skips the picker, so the tap has no visible
                // effect.
                if (dictList == null || dictList.size() <= 0) {
                    return;
                }

                openMarriageStatusWheel(dictList);

            }
        });
    }

    /**
     * 联系客服拨打电话
     */
    private void sendServicePhoneTask() {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The request has no parameters; the reply supplies the number as pagePhone.
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, requestParams, new CallbackString() {
            @Override
            protected void onSuccess(String message) {
                super.onSuccess(message);

                GSonUtils<ServicePhone> gSonUtils = new GSonUtils<>();
                ServicePhone phone = gSonUtils.fromJson(message, ServicePhone.class);
                if (phone == null) {
                    return;
                }
                //意图：想启动拨号
                Intent intent = new Intent(Intent.ACTION_DIAL);
                //意图：想往上拨打电话的意图
                intent.setData(Uri.parse("tel:" + phone.getPagePhone()));
                startActivity(intent);

            }
        });
    }

    /**
     * 婚姻状态选择器
     */
    private void openMarriageStatusWheel(List<Dicts> dictList) {
        // Two parallel arrays keep each label and its value at the same index, so the picked
        // position maps straight back to a value.
        String[] nameLists = new String[dictList.size()];
        final String[] valueLists = new String[dictList.size()];
        String defaultValue = "";
        for (int index = 0; index < dictList.size(); index++) {
            Dicts dict = dictList.get(index);
            if (index == 0) {
                // The first entry's value is the fallback preselection when no entry matches the
                // current status.
                defaultValue = dict.getValue();
            }
            valueLists[index] = dict.getValue();
            nameLists[index] = dict.getKey();
            // When an entry's value equals the stored status, its key becomes the preselected
            // label; with entries ("Married", "20") and marriageStatus "20", "Married" is
            // preselected.
            if (dict.getValue().equals(marriageStatus)) {
                defaultValue = dict.getKey();
            }
        }
        new CustomPickerDialog.Builder()
                .setText(nameLists)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(defaultValue)
                .setCallBack(new OnCustomDateSetListener() {
                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String data) {

                        // The value, not the label, is stored; the label only goes to the
                        // TextView.
                        marriageStatus = valueLists[position];

                        mMarriageStatusTv.setText(data);

                        checkoutInputMessage();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "openMarriageStatusWheel");
    }

    /**
     * 贷款期数选择器
     *
     * @param defaultTimeLimit
     */
    private void openBorrowTermWheel(String defaultTimeLimit) {
        // The term choice is fixed on the client to three options, unlike the marriage status,
        // which comes from the server.
        String oneTerm = "12";
        String twoTerm = "24";
        String thrTerm = "36";

        final String[] values = new String[]{oneTerm, twoTerm, thrTerm};
        final String[] nameLists = new String[]{oneTerm + "个月", twoTerm + "个月", thrTerm + "个月"};
        // Preselects the label whose value equals defaultTimeLimit; with "36" the picker opens on
        // "36个月".
        String defaultValue = "12";
        for (int index = 0; index < nameLists.length; index++) {

            if (values[index].equals(defaultTimeLimit)){
                defaultValue = nameLists[index];
            }
        }

        new CustomPickerDialog.Builder()
                .setText(nameLists)
                .setType(Type.ONE_LINE)
                .setDefaultSelcted(defaultValue)
                .setCallBack(new OnCustomDateSetListener() {
                    @Override
                    public void onDateSet(CustomPickerDialog dialog, int position, String data) {
                        // The picked position indexes values, so a label such as "12个月" maps back
                        // to "12".
                        mBorrowTermId = values[position];
                        mBorrowTermTv.setText(data);

                        try {
                            // Recalculates only when the current amount is already in range;
                            // otherwise the cleared figures stay empty until the amount is fixed.
                            if (isBorrowAmtRange(borrowAmt) && new BigDecimal(mBorrowTermId).compareTo(new BigDecimal("0")) > 0) {
                                sendPurposeCalculationTask(borrowAmt, mBorrowTermId, zkCarAmt, UUID.randomUUID().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // Runs even when the calculation is skipped, so the button reflects the
                        // new term.
                        checkoutInputMessage();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "openBorrowTermWheel");
    }

    /**
     * 校验融资金额范围
     *
     * @param amt
     * @return
     */
    private boolean isBorrowAmtRange(String amt) {
        // Both bounds are inclusive; with a car price of 100000, 60000 and 80000 return true,
        // while 59999.99 returns false.
        try {
            // 规则：[60% - 80%]
            return new BigDecimal(amt).compareTo(new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.6"))) >= 0
                    && new BigDecimal(amt).compareTo(new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.8"))) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Null, empty or unparsable text for either the amount or the car price counts as out
            // of range.
            return false;
        }
    }

    /**
     * 根据车辆售价来设置融资金额范围
     */
    private void initBorrowAmtView(){
        try {
            // Rounds both bounds to two decimals before formatting; a car price of 99999 yields
            // "59999.40" and "79999.20" before insertComma2.
            String minAmtText = "￥" + MoneyUtil.insertComma2(new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.6")).setScale(2, RoundingMode.HALF_UP).toString());
            String maxAmtText = "￥" + MoneyUtil.insertComma2(new BigDecimal(zkCarAmt).multiply(new BigDecimal("0.8")).setScale(2, RoundingMode.HALF_UP).toString());

            // Shown only while the field is empty, as a range such as "￥60,000.00~￥80,000.00".
            mBorrowAmtEt.setHint(minAmtText + "~" + maxAmtText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
