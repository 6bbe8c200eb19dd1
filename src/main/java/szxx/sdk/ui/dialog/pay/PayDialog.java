/*
 * Bottom-anchored payment dialog with two pages: an order summary with a pay button, and a
 * password page that slides in over it. Typing six password characters adds the encrypted password
 * to fields from the order JSON and runs the pay request on a background thread, whose result
 * comes back through a handler. On success the dialog closes and reports the transaction to the
 * OnPayListener. On failure it stores the code and message in SDKContext and shows an ErrorDialog,
 * whose button then reports that stored failure. pageFlag tracks which page is showing, so the
 * back key and outside taps act on the right one.
 */
package szxx.sdk.ui.dialog.pay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.base.SDKContext;
import szxx.sdk.log.LogFactory;
import szxx.sdk.password.PassGuardUtil;
import szxx.sdk.sx.port.SXContact;
import szxx.sdk.sx.regex.SXBusinessGroupRegex;
import szxx.sdk.ui.dialog.ErrorDialog;
import szxx.sdk.ui.dialog.OnEnterBtnListener;
import szxx.sdk.ui.httpresult.DataUtil;
import szxx.sdk.util.ResourceUtil;
import szxx.sdk.util.ScreenUtils;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;
import szxx.sdk.weight.PayPsdInputView;

public class PayDialog extends Dialog implements PayPsdInputView.OnPasswordLengthListener,View.OnClickListener,OnEnterBtnListener {
    private static final String TAG = "PayDialog";
    private View contentView;
    /**
     * Static, so every PayDialog shares these view ids; each init overwrites them and onClick
     * compares clicked views against them.
     */
    private static int payBtnId, backBtnId, forgetPswdTvId;
    private int cancelBtnId;
    private Activity mContext;
    private LinearLayout orderLayout, passwordLayout, payingLayout;
    private TextView banceTv, accressTv, priceTv, pyeeNameTv, payingTv;
    private ImageView cancelBtn, payingLayoutImage;
    private ProgressBar payingLayoutProgress;//支付中

    private OnPayListener onPayListener;
    private ErrorDialog errorDialog;
    private PayTimeOutActivity payTimeOutActivity;//支付超时

    /**
     * Set in init and cleared on the first pay tap, so the password guard and the length listener
     * are wired only once per dialog.
     */
    private boolean needPassGuardSetup = false;
    private boolean pageFlag = true;// 判断页面（选择支付/支付密码） true:选择支付，false：支付密码
    /**
     * Created with the dialog, so it handles messages on the looper of the thread that constructs
     * the dialog; MyThread posts pay results to it.
     */
    private MyHandler mHandler = new MyHandler();

    private PayPsdInputView payPsdInputView;//密码输入框
    /**
     * Order JSON read for the balance and amount on screen and for the fields added to the pay
     * request: AvlblBal, TrxAmt, IdentNo and BsnSrlNo.
     */
    private JSONObject orderInfo;

    /**
     * Receives the pay result map from MyThread and turns it into either a success callback or an
     * error dialog.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map result = (Map) msg.obj;
            // Only returnCode "000000" counts as success; any other code, including a missing one,
            // takes the failure branch.
            if ("000000".equals(result.get("returnCode"))) {
                // A success whose what is not 1 does nothing, since 1 is the only request type
                // sendHttp is called with.
                if (msg.what == 1) {
                    SDKContext.dismessProgress();
                    payingLayoutProgress.setVisibility(View.GONE);
                    payingLayoutImage.setVisibility(View.INVISIBLE);

                    // The serial numbers and business time come from the response body, while
                    // account and amount come from SDKContext.
                    JSONObject body = (JSONObject)result.get("rspData");

                    dismiss();
                    Map<String,Object> rspData = new TreeMap<>();
                    rspData.put("AcctNo",SDKContext.AcctNo);
                    rspData.put("TxnAmt",SDKContext.TxnAmt);
                    rspData.put("BsnSrlNo",body.getString("BsnSrlNo"));
                    rspData.put("TxnSrlNo",body.getString("TxnSrlNo"));
                    rspData.put("BsnTm",body.getString("BsnTm"));
                    if (onPayListener != null){
                        onPayListener.onPayResult(DataUtil.contractResult(true, "交易成功", rspData));
                    }
                }
            } else {
                SDKContext.dismessProgress();
                // Clears the typed password before dismissing, so no partial entry is left in the
                // field.
                payPsdInputView.setText("");
                dismiss();
                // 返回码不等于000000,有了返回码处理错误
                SDKContext.TxnRetCd = StringUtil.isEmpty(result.get("returnCode")) ? "999999" : (String)result.get("returnCode");
                // Stores the failure in SDKContext so onBtnListener can report it once the error
                // dialog is closed; a missing code becomes "999999" and a missing message "交易失败".
                SDKContext.TxnRetMsg = StringUtil.isEmpty(result.get("returnMsg")) ? "交易失败" : (String)result.get("returnMsg");
                // The message shown to the user falls back to "支付失败" rather than the stored
                // "交易失败".
                showErrorDialog(StringUtil.isEmpty(result.get("returnMsg")) ? "支付失败" : result.get("returnMsg").toString());
            }
        }
    }

    /**
     * orderInfo is stored before init runs, because init ends with initUI, which reads it.
     */
    public PayDialog(Activity context, JSONObject orderInfo) {
        super(context, ResourceUtil.getIdByName(context, ResourceUtil.style, "BottomDialog"));
        this.orderInfo = orderInfo;
        init(context);
    }

    /**
     * Inflates the layout, finds every view through ids looked up by resource name, sizes and
     * places the window, and attaches click listeners.
     */
    private void init(Activity activity) {
        mContext = activity;
        needPassGuardSetup = true;
        contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdByName(activity,ResourceUtil.layout,"njbankdialog_pay_layout"), null);
        orderLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_paylayout1"));
        passwordLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_paylayout2"));
        // Pushes the password page one screen width to the right over 200 ms, so only the order
        // page is visible until pay is tapped.
        startLeft2RightAnimtor(passwordLayout);
        payBtnId = ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_paybtn");
        backBtnId = ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_back");
        cancelBtnId = ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_cancel");
        forgetPswdTvId = ResourceUtil.getIdByName(activity,ResourceUtil.id,"njbankdialog_pswd_layout_forgetpswdtv");
        Button payBtn = (Button) contentView.findViewById(payBtnId);
        ImageView backBtn = (ImageView) contentView.findViewById(backBtnId);

        cancelBtn = (ImageView) contentView.findViewById(cancelBtnId);
        payingLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"njbankdialog_pswd_layout_paying_layout"));
        payingLayoutProgress = (ProgressBar) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"njbankdialog_pswd_layout_paying_progress"));
        payingLayoutImage = (ImageView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"njbankdialog_pswd_layout_paying_complete"));
        TextView forgetPswdTv = (TextView) contentView.findViewById(forgetPswdTvId);
        banceTv = (TextView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_account_amount"));
        accressTv = (TextView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_accress_amount"));
        priceTv = (TextView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_pricetv"));
        pyeeNameTv = (TextView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_pyeenametv"));
        payingTv = (TextView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"njbankdialog_pswd_layout_paying_paytv"));
        payPsdInputView = (PayPsdInputView) contentView.findViewById(ResourceUtil.getIdByName(activity,ResourceUtil.id,"dialog_pay_layout_password"));

        setContentView(contentView);
        // The view was inflated with a null parent, so it has layout params only after
        // setContentView has added it; this read must follow that call.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        // The division happens first: a 1000 px tall screen gives 1000 / 3 = 333, times 2 = 666
        // px.
        layoutParams.height = (activity.getResources().getDisplayMetrics().heightPixels / 3) * 2;
        contentView.setLayoutParams(layoutParams);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(ResourceUtil.getIdByName(activity,ResourceUtil.style,"BottomDialog_Animation"));
        // Outside taps may cancel only while the order page shows; the password page turns this
        // off and back2First turns it on again.
        setCanceledOnTouchOutside(true);

        cancelBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        forgetPswdTv.setOnClickListener(this);

        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // The balance is shown as stored in orderInfo, while the amount goes through
        // getFormatMoney and gets a ¥ prefix.
        banceTv.setText("( 余额: " + orderInfo.getString("AvlblBal") + " )");
        priceTv.setText("¥" + StringUtil.getFormatMoney(orderInfo.getString("TrxAmt")));
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing with the ids resolved in init, since views are found by
        // resource name.
        int viewId = v.getId();
        if (viewId == payBtnId) {
            // Pay switches to the password page: the order layout slides off to the left while the
            // password layout slides in from the right, both over 200 ms.
            pageFlag = false;
            setCanceledOnTouchOutside(false);
            passwordLayout.setVisibility(View.VISIBLE);
            startRight2LeftAnimtor(passwordLayout);
            startActivity2LeftAnimtor(orderLayout);
            if (needPassGuardSetup) {
                PassGuardUtil.initTransPass(payPsdInputView, null);
                payPsdInputView.setPaswdLenthListener(this);
            }
            needPassGuardSetup = false;
            // The secure keyboard is started on every pay tap, because back2First stops it.
            payPsdInputView.StartPassGuardKeyBoard();
        } else if (viewId == backBtnId) {
            back2First();
        } else if (viewId == forgetPswdTvId) {
            // Forgot-password opens the password management web page and leaves the dialog open.
            SDKContext.startH5Activity(mContext, SXContact.PSWDMGT_URL);
        } else if (viewId == cancelBtnId) {
            cancelPay();
        }
    }

    /**
     * 取消支付
     */
    private void cancelPay() {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: on the password page it returns to the order page, on the
        // order page it closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageFlag) {
                cancelPay();
            } else {
                back2First();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从支付密码页面切换至订单详情页面
     */
    private void back2First() {
        // Reverses onClick's page switch and allows outside-tap cancel again; it also stops the
        // keyboard, which is why onClick restarts it.
        pageFlag = true;
        setCanceledOnTouchOutside(true);
        startActivity2RightAnimtor(passwordLayout);
        startLeft2ActivityAnimtor(orderLayout);
        payPsdInputView.StopPassGuardKeyBoard();
    }

    private void sendHttp(final int type, final Map<String, Object> params) {
        // Runs the request off the calling thread; the result comes back through mHandler.
        new MyThread(type, params).start();
    }

    /**
     * Called when the ErrorDialog's button is pressed; reports the failure stored in SDKContext,
     * with serial numbers and time also read from SDKContext rather than from the failed response,
     * and logs the result as JSON.
     */
    @Override
    public void onBtnListener() {
        errorDialog.dismiss();

        Map<String,Object> resultInfo = new TreeMap<>();
        Map<String,Object> rspData = new TreeMap<>();
        rspData.put("AcctNo",SDKContext.AcctNo);
        rspData.put("TxnAmt",SDKContext.TxnAmt);
        rspData.put("BsnSrlNo",SDKContext.BsnSrlNo);
        rspData.put("TxnSrlNo",SDKContext.TxnSrlNo);
        rspData.put("BsnTm",SDKContext.BsnTm);
        resultInfo.put("returnCode", SDKContext.TxnRetCd);
        resultInfo.put("returnMsg", SDKContext.TxnRetMsg);
        resultInfo.put("rspData", StringUtil.isEmpty(rspData) ? new JSONObject() : GsonUtil.instance().map2JSONObject(rspData));

        LogFactory.e("PayDialog's Return Msg:", GsonUtil.instance().object2Json(resultInfo));
        if (onPayListener != null)
            onPayListener.onPayResult(resultInfo);
    }

    @Override
    public void onPswdLength(int length) {
        // Acts only when exactly six characters are entered. The keyboard is stopped before
        // sending, so no more digits can be typed while the request runs.
        if (length == 6) {
            payPsdInputView.StopPassGuardKeyBoard();
            //调用接口
            Map<String,Object> payMap = new TreeMap<>();
            // The password goes into the request as the input view's SM2/SM4 ciphertext.
            payMap.put("TxnPswd", payPsdInputView.getSM2SM4Ciphertext());
            // MyHandler hides this progress indicator again on both success and failure.
            SDKContext.showProgress(mContext);
            sendHttp(1, pieOrderMap(payMap));
        }
    }

    /**
     * 展示错误提示框
     *
     * @param errorMsg
     */
    public void showErrorDialog(String errorMsg) {
        // Kept in a field so onBtnListener can dismiss it; this dialog acts as its button
        // listener.
        errorDialog = new ErrorDialog(mContext, errorMsg, this);
        errorDialog.show();
    }

    /**
     * 设置支付监听
     *
     * @param payStatusListener
     */
    public void setOnPayListener(OnPayListener payStatusListener) {
        this.onPayListener = payStatusListener;
    }

    /**
     * 填充订单信息
     */
    private Map<String, Object> pieOrderMap(Map<String, Object> params){
        // The order's TrxAmt is sent under the key TxnAmt; the map passed in is filled in place
        // and returned.
        params.put("TxnAmt", orderInfo.getString("TrxAmt"));
        params.put("IdentNo",orderInfo.getString("IdentNo"));
        params.put("BsnSrlNo",orderInfo.getString("BsnSrlNo"));
        params.put("AvlblBal",orderInfo.getString("AvlblBal"));
        return params;
    }

    // 线程继承
    class MyThread extends Thread {
        private int type;
        private Map<String, Object> params;

        public MyThread(int type, Map<String, Object> params) {
            this.type = type;
            this.params = params;
        }

        /**
         * Makes the blocking request on this thread and posts the result map to mHandler with what
         * set to type, so the UI work happens on the handler's thread; only type 1 makes a
         * request.
         */
        @Override
        public void run() {
            super.run();
            Map result = null;
            switch (type) {
                case 1:
                    result = SXBusinessGroupRegex.instance().pay(params);
                    break;
            }
            // Message.obtain takes a message from the shared pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = type;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 从左往右-关闭界面
     */
    private void startLeft2RightAnimtor(View view) {
        // On a 1080 px wide screen this moves the view from 0 to 1080, fully past the right edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, ScreenUtils.getScreenWidth(mContext));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 从右往左-打开界面
     */
    private void startRight2LeftAnimtor(View view) {
        // Starts one screen width to the right and ends at 0, so the view slides into place from
        // the right.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", ScreenUtils.getScreenWidth(mContext), 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 从当前位置往左移出界面
     */
    private void startActivity2LeftAnimtor(View view) {
        // On a 1080 px wide screen this moves the view from 0 to -1080, past the left edge;
        // startLeft2ActivityAnimtor reverses it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -ScreenUtils.getScreenWidth(mContext));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 从左侧移回界面
     */
    private void startLeft2ActivityAnimtor(View view) {
        // Starts one screen width to the left and ends at 0; back2First uses it to bring the order
        // page back.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -ScreenUtils.getScreenWidth(mContext), 0);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 从当前位置往右移出界面
     */
    private void startActivity2RightAnimtor(View view) {
        // Same motion as startLeft2RightAnimtor; back2First uses it to move the password page out
        // to the right.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, ScreenUtils.getScreenWidth(mContext));
        animator.setDuration(200);
        animator.start();
    }
}
