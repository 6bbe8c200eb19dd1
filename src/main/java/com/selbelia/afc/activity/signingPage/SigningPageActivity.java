/*
 * Shows the signing screen for one loan order and lets the borrower and, when required, the spouse
 * reach their contracts. Each resume, pull-to-refresh or retry fetches the order summary by id,
 * fills the price and loan fields, and decides whether the own and spouse signing entries are
 * shown. It also sets two flags that gate their clicks. Tapping an entry fetches the order's
 * contract list and either shows a toast, opens the contract page, or for the spouse offers a
 * bottom dialog to sign in the app or through a QR code. The QR dialog starts its own
 * HandlerThread, builds, saves and shares a bitmap held in a field, and recycles it and stops the
 * thread when dismissed, locking on the activity. The toolbar action fetches a service number and
 * opens the dialer with it.
 */
package com.selbelia.afc.activity.signingPage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.google.gson.reflect.TypeToken;
import com.selbelia.afc.R;
import com.selbelia.afc.activity.PaymentPlan.PaymentPlanActivity;
import com.selbelia.afc.base.SanyAFCBaseTakePhotoActivity;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DialogUtils;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.selbelia.afc.component.dialog.OnItemClickListener;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.selbelia.afc.component.toolbar.TextMenuAction;
import com.selbelia.afc.component.toolbar.listener.MenuActionListener;
import com.selbelia.afc.component.webx5.H5Activity;
import com.selbelia.afc.domain.ServicePhone;
import com.selbelia.afc.domain.Signing;
import com.selbelia.afc.domain.SigningContract;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.ActivityUtil;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.ImageUtils;
import com.selbelia.afc.utils.MoneyUtil;
import com.selbelia.afc.utils.PermissionUtils;
import com.selbelia.afc.utils.Storage;
import com.selbelia.afc.utils.ToastUtils;
import com.selbelia.afc.utils.WechatShareManager;
import com.selbelia.afc.utils.ZXingUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance serves one order whose id comes from the launching intent. The view fields are
 * bound once in onCreate, and the rest of the state is rewritten by each summary response or each
 * QR dialog.
 */
public class SigningPageActivity extends SanyAFCBaseTakePhotoActivity implements View.OnClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Key under which jumpActivity stores the order id and initBundle reads it back; both sides
     * must use this same key.
     */
    private static final String ORDER_ID = "ORDER_ID";
    private MultipleStatusView mMultipleStatusView;
    private TextView mCarTypeNameTv;
    private TextView mLoanAmtTv;
    private TextView mLoanRatioTv;
    private TextView mCarAmtTv;
    private TextView mBuyTaxTv;
    private TextView mInsuranceTv;
    private TextView mMonthPayTv;

    private TextView mTermTv;
    private TextView mRepaymentMethodTv;
    private RelativeLayout mRepaymentLayout;

    private LinearLayout mOwnSigningLayout;
    private TextView mOwnSigningTv;
    private ImageView mOwnSigningIv;

    private LinearLayout mSpouseSigningLayout;
    private TextView mSpouseSigningTv;
    private ImageView mSpouseSigningIv;
    private LinearLayout mBottomLayout;

    /**
     * Read by onClick to decide whether a tap on an entry does anything. They are set only by a
     * successful summary response, so taps before the first load are ignored.
     */
    private boolean isNeedOwnSigning = false;
    private boolean isNeedSpouseSigning = false;
    private String orderId;
    /**
     * Controls the full-screen loading view, which appears only until the first successful parse.
     * Later reloads, such as those from onResume, keep the current content on screen.
     */
    private boolean isRefreshFirst = true;

    /**
     * Rebuilt on each opening of the QR dialog and used by its onDismiss to cancel pending work
     * and stop the thread.
     */
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Shared between the worker thread that builds or saves the QR image and the UI thread that
     * shares or recycles it. Saving and recycling lock on the activity instance.
     */
    private Bitmap mBitmap;
    private Runnable mCreatBitmap;
    private Runnable mSaveBitmap;
    private View mLine;

    /**
     * Packs the order id into the bundle under ORDER_ID. initBundle depends on that extra being
     * present when the screen starts.
     */
    public static void jumpActivity(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, orderId);
        ActivityUtil.jumpActivity(activity, SigningPageActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_page);

        // Runs before any request so orderId is set. The first request comes from onResume, which
        // follows onCreate.
        initBundle();

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.message_refreshLayout);
        mSmartRefreshLayout.setPrimaryColorsId(R.color.color_ef1828, R.color.color_FFFFFF);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);

        mCarTypeNameTv = (TextView) findViewById(R.id.car_type_name_tv);
        mLoanAmtTv = (TextView) findViewById(R.id.loan_amt_tv);
        mLoanRatioTv = (TextView) findViewById(R.id.loan_ratio_tv);
        mCarAmtTv = (TextView) findViewById(R.id.car_amt_tv);
        mBuyTaxTv = (TextView) findViewById(R.id.buy_tax_tv);
        mInsuranceTv = (TextView) findViewById(R.id.insurance_tv);
        mMonthPayTv = (TextView) findViewById(R.id.month_pay_tv);

        mTermTv = (TextView) findViewById(R.id.term_tv);
        mRepaymentMethodTv = (TextView) findViewById(R.id.repayment_method_tv);
        mRepaymentLayout = (RelativeLayout) findViewById(R.id.repayment_layout);

        mOwnSigningLayout = (LinearLayout) findViewById(R.id.own_signing);
        mOwnSigningTv = (TextView) findViewById(R.id.own_signing_tv);
        mOwnSigningIv = (ImageView) findViewById(R.id.own_signing_iv);

        mSpouseSigningLayout = (LinearLayout) findViewById(R.id.spouse_signing);
        mSpouseSigningTv = (TextView) findViewById(R.id.spouse_signing_tv);
        mSpouseSigningIv = (ImageView) findViewById(R.id.spouse_signing_iv);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottom);
        mLine = findViewById(R.id.line);

        mRepaymentLayout.setOnClickListener(this);
        mOwnSigningLayout.setOnClickListener(this);
        mSpouseSigningLayout.setOnClickListener(this);

        // The signing entries and bottom bar stay hidden until a response decides them. INVISIBLE
        // keeps their layout space, while the divider line is GONE.
        mOwnSigningLayout.setVisibility(View.INVISIBLE);
        mSpouseSigningLayout.setVisibility(View.INVISIBLE);
        mBottomLayout.setVisibility(View.INVISIBLE);
        mLine.setVisibility(View.GONE);
        // Retry and pull-to-refresh both rerun the same summary request as onResume.
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSigningPageTask();
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                sendSigningPageTask();
            }
        });
    }

    private void initBundle() {
        Bundle extras = getIntent().getExtras();
        // The id is later passed as a replaceAll replacement string, where '$' and '\' have
        // special meaning.
        orderId = extras.getString(ORDER_ID);
    }

    @Override
    protected void initToolbar(CommonTitleBar titleBar) {
        super.initToolbar(titleBar);
        titleBar.setBackgroundResource(R.drawable.app_title_bg);
        BackAndTitleContentAction action = new BackAndTitleContentAction(mActivity);
        titleBar.setLeftView(action.inflateContentView());
        action.setTitle("签约页");
        action.setTitleTextColor(Color.parseColor("#FFFFFF"));
        action.setNavigationIcon(R.drawable.back_white);
        action.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        // Each tap issues a new service-phone request; nothing is cached.
        TextMenuAction textMenuAction = new TextMenuAction(mActivity, "联系客服", R.color.white);
        titleBar.setRightView(textMenuAction.inflateMenuView());

        textMenuAction.setOnMenuActionLinstener(new MenuActionListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                sendServicePhoneTask();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also runs after returning from a contract page, so the signed state and
        // flags reflect any signing done there.
        sendSigningPageTask();
    }

    @Override
    public void onClick(View v) {
        // The ids differ, so at most one of these three checks matches a given view.
        if (v.getId() == R.id.repayment_layout) {
            PaymentPlanActivity.jumpPaymentPlanActivity(mActivity, orderId);
        }
        if (v.getId() == R.id.own_signing) {
            // An entry already marked as signed ignores taps, so no contract request is sent.
            if (isNeedOwnSigning) {
                sendSigningContractTask("OWN");
            }
        }
        if (v.getId() == R.id.spouse_signing) {
            if (isNeedSpouseSigning) {
                sendSigningContractTask("SPOUSE");
            }
        }
    }

    private void sendSigningPageTask() {
        HashMap<String, Object> params = new HashMap<>();
        // GET with no parameters; the "#id#" placeholder in the path is replaced by the order id.
        HttpClient.instance.get(mActivity, HttpApi.SIGNING_PAGE.replaceAll("#id#", orderId), params, new CallbackString() {
            @Override
            public void onStart() {
                // Hides the signing entries while a request runs; an invisible view does not
                // receive clicks. If the request fails they stay hidden and only the status view
                // changes.
                mOwnSigningLayout.setVisibility(View.INVISIBLE);
                mSpouseSigningLayout.setVisibility(View.INVISIBLE);
                mLine.setVisibility(View.GONE);

                if (isRefreshFirst) {
                mMultipleStatusView.showLoading();
                }
            }

            @Override
            public void onError(int errCode, String errorMsg) {
                super.onError(errCode, errorMsg);
                // Replaces the content even when an earlier load had succeeded; its retry button
                // resends this request.
                mMultipleStatusView.showError();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator once the request has finished.
                mSmartRefreshLayout.finishRefresh();

            }

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                Log.e("Http:", data);
                GSonUtils<Signing> gSonUtils = new GSonUtils<>();
                Signing info = gSonUtils.fromJson(data, Signing.class);
                // An unparseable or empty body shows the empty view and leaves isRefreshFirst
                // true, so the next reload shows the loading view again.
                if (info == null) {
                    mMultipleStatusView.showEmpty();
                    return;
                }
                isRefreshFirst = false;
                mMultipleStatusView.showContent();
                mBottomLayout.setVisibility(View.VISIBLE);

                mCarTypeNameTv.setText(info.getCarTypeName());
                // The loan and car amounts are turned into strings by concatenation before
                // formatting, while the tax, insurance and monthly pay are passed straight to
                // MoneyUtil.
                mLoanAmtTv.setText("￥" + MoneyUtil.insertComma2("" + info.getLoanAmt()));
                // A ratio of "70" is shown as "70%".
                mLoanRatioTv.setText(info.getLoanRatio() + "%");
                mCarAmtTv.setText("￥" + MoneyUtil.insertComma2("" + info.getCarAmt()));
                mBuyTaxTv.setText("￥" + MoneyUtil.insertComma2(info.getBuyTax()));
                mInsuranceTv.setText("￥" + MoneyUtil.insertComma2(info.getInsurance()));
                mMonthPayTv.setText("￥" + MoneyUtil.insertComma2(info.getMonthPay()));

                // A null or empty term leaves whatever text the view already had; a term of "36"
                // is shown as "36期".
                if (!TextUtils.isEmpty(info.getTerm())) {
                    mTermTv.setText(info.getTerm() + "期");
                }

                mRepaymentMethodTv.setText(info.getRepaymentMethodName());
                // The spouse entry and divider appear only when the marriage status is exactly
                // "20". For any other value, including null, both are GONE and spouse taps are
                // disabled.
                if (("20").equals(info.getMarriageStatus())) {
                    mLine.setVisibility(View.VISIBLE);
                    mSpouseSigningLayout.setVisibility(View.VISIBLE);
                    // Only "N" counts as unsigned, giving full white text and no icon. Any other
                    // value, null included, gives dimmed text (white with alpha 0x99) plus the
                    // icon, and disables taps.
                    if (("N").equals(info.getSpouseContractSigned())) {
                        mSpouseSigningTv.setTextColor(Color.parseColor("#FFFFFF"));
                        mSpouseSigningIv.setVisibility(View.INVISIBLE);
                        isNeedSpouseSigning = true;
                    } else {
                        mSpouseSigningTv.setTextColor(Color.parseColor("#99FFFFFF"));
                        mSpouseSigningIv.setVisibility(View.VISIBLE);
                        isNeedSpouseSigning = false;
                    }
                } else {
                    isNeedSpouseSigning = false;
                    mLine.setVisibility(View.GONE);
                    mSpouseSigningLayout.setVisibility(View.GONE);

                }
                // The own entry is always made visible after a successful parse. Its state follows
                // the same "N" rule as the spouse entry.
                if (("N").equals(info.getContractSigned())) {
                    mOwnSigningLayout.setVisibility(View.VISIBLE);

                    mOwnSigningTv.setTextColor(Color.parseColor("#FFFFFF"));
                    mOwnSigningIv.setVisibility(View.INVISIBLE);
                    isNeedOwnSigning = true;
                } else {
                    mOwnSigningLayout.setVisibility(View.VISIBLE);

                    mOwnSigningTv.setTextColor(Color.parseColor("#99FFFFFF"));
                    mOwnSigningIv.setVisibility(View.VISIBLE);
                    isNeedOwnSigning = false;
                }
            }
        });
    }

    /**
     * Fetches the service number and opens the dialer prefilled with it through a "tel:" URI.
     * ACTION_DIAL lets the user place the call, so no call permission is used; a null parse does
     * nothing.
     */
    private void sendServicePhoneTask() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.instance.get(mActivity, HttpApi.SERVICE_PHONE, params, new CallbackString() {

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                GSonUtils<ServicePhone> gSonUtils = new GSonUtils<>();
                ServicePhone servicePhone = gSonUtils.fromJson(data, ServicePhone.class);
                if (servicePhone == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri telUri = Uri.parse("tel:" + servicePhone.getPagePhone());
                intent.setData(telUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the order's contract list on every tap. type picks the sign part to look for: "OWN"
     * matches "20" and "SPOUSE" matches "30". The first non-null contract with that part decides
     * the outcome and later ones are ignored. For example, with OWN and a list of [part "30"
     * status "N", part "20" status "Y"], the first is skipped and the second shows the toast. An
     * empty list or no match does nothing.
     */
    private void sendSigningContractTask(final String type) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.instance.get(mActivity, HttpApi.SIGNING_CONTRACT.replaceAll("#id#", orderId), params, new CallbackString() {

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                GSonUtils<ArrayList<SigningContract>> gSonUtils = new GSonUtils<>();
                // A TypeToken keeps the ArrayList<SigningContract> element type that erasure would
                // otherwise lose.
                ArrayList<SigningContract> signingContracts = gSonUtils.fromJson(data, new TypeToken<ArrayList<SigningContract>>() {
                }.getType());

                if (signingContracts != null && signingContracts.size() > 0) {
                    for (int i = 0; i < signingContracts.size(); i++) {
                        SigningContract contract = signingContracts.get(i);
                        if (contract == null) continue;
                        if (("OWN").equals(type)) {
                            if (("20").equals(contract.getSignPart())) {
                                // A status of "Y" means already signed and only shows a toast,
                                // even if the page flag still allowed the tap.
                                if (("Y").equals(contract.getStatus())) {
                                    ToastUtils.show(mActivity, "已签署");
                                    return;
                                }
                                // The own contract opens straight in the in-app page, titled with
                                // the part name plus a suffix.
                                H5Activity.jumpH5Activity(mActivity, contract.getSignPartName() + "签署", contract.getUrl());
                                return;
                            }
                        } else if (("SPOUSE").equals(type)) {
                            if (("30").equals(contract.getSignPart())) {
                                if (("Y").equals(contract.getStatus())) {
                                    ToastUtils.show(mActivity, "已签署");
                                    return;
                                }
                                // The spouse contract goes through a choice dialog instead of
                                // opening directly.
                                showSpouseSigningContractDialog(contract.getSignPartName(), contract.getUrl());
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Bottom dialog offering three buttons: sign in the app, sign through a QR code, or cancel.
     * Each one dismisses this dialog first; the two signing choices receive the part name and
     * contract URL passed in here.
     */
    public void showSpouseSigningContractDialog(final String name, final String url) {
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(),
                R.layout.dialog_spouse_credit_authorization,
                "showSpouseSigningContractDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
                    @Override
                    public void bindView(View v, final BaseDrawerDialog dialog) {
                        View inline = v.findViewById(R.id.inline);
                        View outline = v.findViewById(R.id.outline);
                        View cancel = v.findViewById(R.id.btn_pop_cancel);


                        inline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                H5Activity.jumpH5Activity(mActivity, name + "签署", url);
                            }
                        });

                        outline.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                openQRDialog(name, url);

                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    }
                }).setCancelable(true);

    }

    /**
     * Bottom dialog that shows the contract URL as a QR code, with save and share actions. The two
     * runnables live in the listener object and capture name and url, so each opening has its own
     * pair.
     */
    private void openQRDialog(final String name, final String url) {
        DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(),
                R.layout.dialog_qr,
                "openQRDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
                    // Assigned in bindView before creatBitmap is posted, so the runnable always
                    // finds the view set.
                    ImageView qrView;

                    // Builds the QR code off the UI thread and shows it
                    private final Runnable creatBitmap = new Runnable() {
                        @Override
                        public void run() {
                            // Builds a 200-size QR image on the worker thread and hands it to the
                            // UI thread for display.
                            mBitmap = ZXingUtils.createQRCodeBitmap(mActivity, url, 200);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageUtils.loadImage(mBitmap, qrView);
                                }
                            });

                        }
                    };

                    // Saves the QR code to the photo library
                    private final Runnable saveBitmap = new Runnable() {
                        @Override
                        public void run() {
                            // Held while saving, so onDismiss cannot recycle the bitmap mid-save.
                            synchronized (SigningPageActivity.this) {
                                if (mBitmap == null) {
                                    return;
                                }

                                // The millisecond timestamp keeps the saved file names distinct
                                // across repeated saves.
                                Storage.updateBitmap2Lib(mBitmap, "配偶(" + name + ")签署_" + System.currentTimeMillis());
                            }
                            // Posted after the lock is released. When mBitmap was null the method
                            // has already returned, so no toast appears.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mActivity, "已保存到相册");
                                }
                            });
                        }
                    };

                    @Override
                    public void bindView(View v, final BaseDrawerDialog dialog) {
                        RelativeLayout dialogClose = (RelativeLayout) v.findViewById(R.id.dialog_close);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        qrView = (ImageView) v.findViewById(R.id.rq_iv);
                        RelativeLayout wechatLayout = (RelativeLayout) v.findViewById(R.id.wechat);

                        // A new thread and handler are created on each opening; onDismiss quits
                        // this thread.
                        mHandlerThread = new HandlerThread("ht");
                        mHandlerThread.start();
                        mHandler = new Handler(mHandlerThread.getLooper());
                        // Copied to activity fields so the separate dismiss listener can remove
                        // these exact runnables.
                        mCreatBitmap = creatBitmap;
                        mSaveBitmap = saveBitmap;

                        title.setText(name + "签署");
                        dialogClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        qrView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving starts only once write-storage permission is granted.
                                PermissionUtils.requestMultiPermissionAndIsNeverRefuse(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        new PermissionUtils.OnPermissionCheckListener(mActivity) {
                                            @Override
                                            public void onDenied(boolean isAlwaysDenied) {
                                                super.onDenied(isAlwaysDenied);
                                                // The settings prompt appears only when isAlwaysDenied
                                                // is true. Otherwise a denial just ends silently.
                                                if (isAlwaysDenied) {
                                                    DialogUtils.showComfirmAndCancelDialog(mActivity, "该页面需本地存储，请在设置里面开启", "设置", "取消", new OnItemClickListener() {
                                                        @Override
                                                        public void onClickComfirm(BaseDrawerDialog dialogFragment) {
                                                            dialogFragment.dismiss();
                                                            PermissionUtils.jumpToAppSettingPage(mActivity);
                                                        }

                                                        @Override
                                                        public void onClickCancel(BaseDrawerDialog dialogFragment) {
                                                            dialogFragment.dismiss();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onGranted() {
                                                super.onGranted();
                                                // Saving is posted to the same single-threaded
                                                // looper as image creation. A save tapped before the
                                                // image is ready therefore runs after creation
                                                // finishes.
                                                mHandler.post(saveBitmap);

                                            }
                                        });
                            }
                        });
                        wechatLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WechatShareManager wechatShareManager = WechatShareManager.getInstance(mActivity);
                                // Shares whatever mBitmap holds at the moment of the tap, then
                                // closes the dialog.
                                wechatShareManager.shareByWebchat(wechatShareManager.getShareContentPicture(mBitmap), 0);
                                dialog.dismiss();
                            }
                        });
                        // Posted last, once the handler exists and qrView is bound.
                        mHandler.post(creatBitmap);
                    }
                }, new DrawerSugarDialog.ViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Recycled and cleared so a later save or share sees null instead of a
                        // recycled bitmap. A save already running finishes first.
                        synchronized (SigningPageActivity.this) {
                            if (mBitmap != null && !mBitmap.isRecycled()) {
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        }
                        // removeCallbacks drops only tasks still queued; a task already running
                        // completes. quit then stops the looper, after which posts to this handler
                        // are not delivered.
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mCreatBitmap);
                            mHandler.removeCallbacks(mSaveBitmap);

                        }
                        if (mHandlerThread != null) {
                            mHandlerThread.quit();
                        }
                    }
                }).setCancelable(true);
    }

    /**
     * Copies a view's current drawing into a new bitmap, or returns null when no drawing cache
     * could be built. It turns caching on and sets a transparent cache background for the capture,
     * then restores both values.
     */
    private Bitmap getViewBitmap(View addViewContent) {

        addViewContent.clearFocus();
        addViewContent.setPressed(false);

        boolean willNotCache = addViewContent.willNotCacheDrawing();
        addViewContent.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = addViewContent.getDrawingCacheBackgroundColor();
        addViewContent.setDrawingCacheBackgroundColor(0);

        // A cache drawn with a non-transparent background must be discarded so the rebuild uses
        // the transparent one.
        if (color != 0) {
            addViewContent.destroyDrawingCache();
        }
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        if (cacheBitmap == null) {

            return null;
        }

        // The copy must be made before destroyDrawingCache, which releases the cache bitmap owned
        // by the view.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        addViewContent.destroyDrawingCache();
        addViewContent.setWillNotCacheDrawing(willNotCache);
        addViewContent.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

}
