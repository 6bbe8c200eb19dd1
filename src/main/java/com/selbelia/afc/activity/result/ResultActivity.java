/*
 * Shows the result screen for one step of a loan flow: qualification review, real-name
 * verification, loan approval or disbursement. A type string in the launch bundle picks which one.
 * jumpActivity stores the type under TYPE, and onCreate binds the views, reads the type, retitles
 * the toolbar and fills in the icon, texts and button for that type. The rejection screens fetch
 * phone numbers from HttpApi.SERVICE_PHONE and only then wire up the button and a tappable number
 * in the content text. The real-name success screen starts a three-second timer that goes back to
 * QualificationActivity, as its button does, and onDestroy cancels that timer.
 */
package com.selbelia.afc.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.activity.qualification.QualificationActivity;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.component.agreement.AgreementText;
import com.selbelia.afc.component.button.CustomButton;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.CommonUtils;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.activityManager.ActivityStackController;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashMap;

public class ResultActivity extends SanyAFCBaseActivity implements View.OnClickListener {

    /**
     * 资质审核失败
     */
    public static final String QUALIFICATION_ERROR = "QUALIFICATION_ERROR";
    /**
     * 资质审核中
     */
    public static final String QUALIFICATION_ING = "QUALIFICATION_ING";

    /**
     * 实名认证失败
     */
    public static final String REAL_NAME_AUTHENTICATION_ERROR = "REAL_NAME_AUTHENTICATION_ERROR";

    /**
     * 实名认证成功
     */
    public static final String REAL_NAME_AUTHENTICATION_SUCCESS = "REAL_NAME_AUTHENTICATION_SUCCESS";

    /**
     * 贷款审批失败
     */
    public static final String LOAN_APPROVAL_ERROR = "LOAN_APPROVAL_ERROR";

    /**
     * 贷款审批中
     */
    public static final String LOAN_APPROVAL_ING = "LOAN_APPROVAL_ING";

    /**
     * 放款中
     */
    public static final String LOAN_ING = "LOAN_ING";

    /**
     * Bundle key shared by jumpActivity (writer) and initBundle (reader); the value is expected to
     * be one of the public type constants above.
     */
    private static final String TYPE = "TYPE";

    /**
     * Selects every branch in initTitleBar, initView and the reject-phone click handler; must be
     * non-null because each check calls mType.equals.
     */
    private String mType;

    private CustomButton mCommitBtn;
    private ImageView mLogoIv;
    private TextView mTitleTv;
    private TextView mContentTv;
    /**
     * Divider whose visibility is always set together with mCommitBtn, so both show or both hide.
     */
    private View mLine;
    /**
     * Only set on the REAL_NAME_AUTHENTICATION_SUCCESS path; stays null for every other type,
     * hence the null check in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Callers must pass a non-null type; any string outside the constants opens the page with its
     * layout defaults and the toolbar title set in initToolbar.
     */
    public static void jumpActivity(Activity activity, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        ActivityUtil.jumpActivity(activity, ResultActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        mCommitBtn = (CustomButton) findViewById(R.id.commit);
        mLogoIv = (ImageView) findViewById(R.id.logo);
        mTitleTv = (TextView) findViewById(R.id.title);
        mContentTv = (TextView) findViewById(R.id.content);
        mLine = findViewById(R.id.line);
        // Order matters: mType must be read before initTitleBar and initView, which branch on it,
        // and the views must already be bound because initView writes to them.
        initBundle();
        initTitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the timer's onFinish cannot pop the activity stack
        // or finish a page that is already gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initBundle() {
        // Assumes the launch intent carries extras, as jumpActivity guarantees; starting this
        // activity another way without a bundle fails here.
        mType = getIntent().getExtras().getString(TYPE);
    }

    /**
     * Created in initToolbar and later retitled by initTitleBar, so initToolbar must have run
     * before initTitleBar or the title calls fail.
     */
    private BackAndTitleContentAction backAndTitleContentAction;

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);
        backAndTitleContentAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(backAndTitleContentAction.inflateContentView());
        // Default title; it stays only when initTitleBar matches none of the type constants.
        backAndTitleContentAction.setTitle("本人实名认证");
        backAndTitleContentAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        backAndTitleContentAction.setNavigationIcon(R.drawable.back_white);
        backAndTitleContentAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        commonTitleBar.setRightView(textMenuAction.inflateMenuView());
        // The right-hand contact item always fetches a fresh number on each tap, then dials the
        // page phone from that response.
        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {

            @Override
            public void onClick(View v) {
                super.onClick(v);
                sendServicePhoneTask();
            }
        });
    }

    /**
     * Pairs the error and in-progress types of each stage under one stage title, e.g. both
     * LOAN_APPROVAL_ERROR and LOAN_APPROVAL_ING give the loan-approval title.
     */
    private void initTitleBar() {
        if (mType.equals(QUALIFICATION_ERROR) || mType.equals(QUALIFICATION_ING)) {
            backAndTitleContentAction.setTitle("资质审核");
        } else if (mType.equals(REAL_NAME_AUTHENTICATION_ERROR) || mType.equals(REAL_NAME_AUTHENTICATION_SUCCESS)) {
            backAndTitleContentAction.setTitle("实名认证");
        } else if (mType.equals(LOAN_APPROVAL_ERROR) || mType.equals(LOAN_APPROVAL_ING)) {
            backAndTitleContentAction.setTitle("贷款审批");
        } else if (mType.equals(LOAN_ING)) {
            backAndTitleContentAction.setTitle("放款中");
        }
    }

    /**
     * Each branch sets the icon, headline, content and button. The two rejection types leave the
     * content text and button action to sendRejectPhoneTask, because both need the phone number
     * from the server.
     */
    private void initView() {
        if (mType.equals(QUALIFICATION_ERROR)) {
            mLogoIv.setImageResource(R.drawable.icon_qualification_error);
            mTitleTv.setText("资质审核失败！");
            mCommitBtn.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mCommitBtn.setText("返回首页");
            // The button already reads as a home button, but its listener is only attached once
            // the request succeeds; it then finishes this page.
            sendRejectPhoneTask("很遗憾您的借款资格未通过，如需继续借款请在工作日联系客服跟进 客服电话：");
        } else if (mType.equals(QUALIFICATION_ING)) {
            mLogoIv.setImageResource(R.drawable.icon_qualification_ing);
            mTitleTv.setText("资质审核中！");
            mContentTv.setText("贷款资质审批中，预计需要1个工作日，请耐心等待并留意短信通知。");
            mCommitBtn.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mCommitBtn.setText("返回首页");
            mCommitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });
        } else if (mType.equals(REAL_NAME_AUTHENTICATION_ERROR)) {
            mLogoIv.setImageResource(R.drawable.icon_real_name_authentication_error);
            mTitleTv.setText("实名认证失败!");
            mContentTv.setText("身份证号与姓名不匹配，请检查后重试。");
            mCommitBtn.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mCommitBtn.setText("返回重试");
            mCommitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });

        } else if (mType.equals(REAL_NAME_AUTHENTICATION_SUCCESS)) {
            mLogoIv.setImageResource(R.drawable.icon_real_name_authentication_ing);
            mTitleTv.setText("实名认证成功!");
            mContentTv.setText("3秒后，返回“资质审核”页。");
            mCommitBtn.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mCommitBtn.setText("确 定");
            mCommitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the activities above QualificationActivity and then finishes this
                    // one, the same steps the timer's onFinish takes.
                    ActivityStackController.instance.popTheTopAllActivity(QualificationActivity.class);
                    mActivity.finish();
                }
            });
            realNameAuthenticationCountDownTimer();

        } else if (mType.equals(LOAN_APPROVAL_ERROR)) {
            mLogoIv.setImageResource(R.drawable.icon_qualification_error);
            mTitleTv.setText("贷款审核失败！");
            mCommitBtn.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mCommitBtn.setText("联系客服");
            // For this type the reject listener dials the reject number instead of finishing,
            // matching the button text.
            sendRejectPhoneTask("很遗憾您的贷款审批未通过，如需继续借款客服电话：");

        } else if (mType.equals(LOAN_APPROVAL_ING)) {
            mLogoIv.setImageResource(R.drawable.icon_qualification_ing);
            mTitleTv.setText("贷款审核中！");
            mContentTv.setText("贷款资质审批中，预计需要1个工作日，请耐心等待并留意短信通知。");
            // The last two types offer no action, so the button and divider are hidden but keep
            // their layout space (INVISIBLE, not GONE).
            mCommitBtn.setVisibility(View.INVISIBLE);
            mLine.setVisibility(View.INVISIBLE);

        } else if (mType.equals(LOAN_ING)) {
            mLogoIv.setImageResource(R.drawable.icon_qualification_ing);
            mTitleTv.setText("放款中！");
            mContentTv.setText("您订单已进入放款流程，预计需要1天到账，代理商已为您安排提车。");
            mCommitBtn.setVisibility(View.INVISIBLE);
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Present to satisfy View.OnClickListener; every button action is attached by its own
     * anonymous listener in initView or sendRejectPhoneTask.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 客服电话
     */
    private void sendServicePhoneTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends an empty parameter map; nothing happens unless onSuccess parses a ServicePhone.
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                final ServicePhone servicePhone = new GSonUtils<ServicePhone>().fromJson(result, ServicePhone.class);
                if (servicePhone == null) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + servicePhone.getPagePhone()));
                startActivity(intent);
            }
        });
    }

    /**
     * 拒绝电话
     */
    private void sendRejectPhoneTask(final String content) {
        // Same endpoint as sendServicePhoneTask, but it uses the reject number instead of the page
        // number, and content is the prefix shown before it.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                final ServicePhone servicePhone = new GSonUtils<ServicePhone>().fromJson(result, ServicePhone.class);
                // On a failed parse the content text stays empty and the button keeps no listener
                // from this class.
                if (servicePhone == null) {
                    return;
                }
                // One listener serves both rejection types: LOAN_APPROVAL_ERROR dials the reject
                // number, and QUALIFICATION_ERROR falls through to finish.
                mCommitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mType.equals(LOAN_APPROVAL_ERROR)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + servicePhone.getRejectPhone()));
                            startActivity(intent);
                            return;
                        }
                        mActivity.finish();
                    }
                });

                // The formatted number is only for display; both dial intents use the raw
                // getRejectPhone value so the tel: URI gets the unformatted digits.
                final String mobile = CommonUtils.mobileFormat(servicePhone.getRejectPhone());
                // The full string is prefix plus formatted number, the formatted number is passed
                // again as the clickable argument, and the result is applied to mContentTv.
                AgreementText.getBuilder().click(content + mobile, Color.parseColor("#4D000000"),
                        new AgreementText.OnClickListener() {
                            @Override
                            public void onClick(int key) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + servicePhone.getRejectPhone()));
                                startActivity(intent);
                            }
                        }, mobile).clickInto(mContentTv);
            }
        });
    }

    /**
     * 实名认证返回资质审核页
     */
    private void realNameAuthenticationCountDownTimer() {
        // Counts down from 3 s with a 1 s interval. onFinish then returns to
        // QualificationActivity, the same way the button does. onDestroy cancels it, so a page
        // closed sooner pops nothing.
        mCountDownTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 2995 ms left shows 2 rather than 3.
                mContentTv.setText(millisUntilFinished / 1000 + "秒后，返回“资质审核”页。");
            }

            public void onFinish() {
                ActivityStackController.instance.popTheTopAllActivity(QualificationActivity.class);
                mActivity.finish();
            }
        }.start();
    }
}
