/*
 * Shows a full-width, title-less dialog pinned to the top of the screen that asks for an SMS code
 * sent to the phone number passed in the arguments. Creating the dialog reads that number, shows
 * it masked, links the code input view to its on-screen keypad and the caller's callback, and at
 * once requests a code. Each successful send starts a 60 s countdown on the hint; isTimerFinish,
 * set by that countdown, decides whether a tap on the hint sends again. setPaySuccessCallBack must
 * be called before the dialog is created.
 */
package com.selbelia.afc.component.verificationCodeDialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.component.agreement.AgreementText;
import com.selbelia.afc.network.CallbackString;
import com.selbelia.afc.network.HttpApi;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.CommonUtils;
import com.selbelia.afc.utils.ToastUtils;

import java.util.HashMap;

/*
    功能：验证码弹框
*/
public class VerificationCodeFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which the caller puts the phone number the code is sent to.
     */
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    private TextView mTimeHintTv;
    private TextView mPhoneHintTv;
    private PayPwdView.InputCallBack inputCallBack;
    private PayPwdView psw_input;
    private String mPhoneNumber;
    private CountDownTimer timer;
    /**
     * True while no countdown is running, which lets a tap on the hint send again; it starts true,
     * so taps work before the first successful send.
     */
    private boolean isTimerFinish = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                 //无标题
        dialog.setContentView(R.layout.fragment_verification_code_dialog);    //自定义布局

        dialog.setCanceledOnTouchOutside(false);             // 设置 点击dialog框外部 是否取消关闭 dialog框
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimBottom); // 设置弹出动画
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 消除半透明背景
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 设置宽度
        lp.gravity = Gravity.TOP;                            // 设置dialog 在布局中的位置

        dialogWindow.setAttributes(lp);

        // Runs after setContentView, because initView finds its views inside that layout.
        initView(dialog);

        return dialog;
    }

    private void initView(Dialog dialog) {
        Bundle bundle = getArguments();
        mTimeHintTv = dialog.findViewById(R.id.time_hint_tv);
        mPhoneHintTv = dialog.findViewById(R.id.send_phone_hint_tv);
        if (bundle != null) {
            mPhoneNumber = bundle.getString(PHONE_NUMBER);
            mPhoneHintTv.setText("短信验证码发送至" + CommonUtils.mobileEncrypt(mPhoneNumber));
        }
        mTimeHintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored; onTick clears the flag and onFinish
                // sets it again.
                if (!isTimerFinish) {
                    return;
                }
                if (timer != null) {
                     timer.cancel();
                    timer = null;
                }
                sendSMSTask();
            }
        });
        // With no number in the arguments, the hint shows a red failure text whose "重新发送" part
        // calls sendSMSTask; the automatic send below still runs.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            AgreementText.getBuilder()
                    .click("短信验证码发送失败，请重新发送", Color.parseColor("#F5222D"), new AgreementText.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            sendSMSTask();
                        }
                    }, "重新发送")
                    .clickInto(mTimeHintTv);
        }
        psw_input = dialog.findViewById(R.id.payPwdView);
        PwdInputMethodView pwdInputMethodView = dialog.findViewById(R.id.inputMethodView);
        psw_input.setInputMethodView(pwdInputMethodView);
        // The callback is read only here, so one set after the dialog exists never reaches the
        // input view.
        psw_input.setInputCallBack(inputCallBack);
        dialog.findViewById(R.id.iv_close).setOnClickListener(this);

        // The first request is made automatically each time the dialog is created, with no tap
        // needed.
        sendSMSTask();
    }

    @Override
    public void onClick(View v) {
       int viewId = v.getId();
       // The close icon is the only view this listener is attached to.
       if (viewId == R.id.iv_close) {
           this.dismiss();
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown ends with the dialog, so it writes no closed dialog's views.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void sendSMSTask() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", mPhoneNumber);
        // The cast throws ClassCastException if the host activity is not a SanyAFCBaseActivity.
        // The countdown starts only from onSuccess, so a failed request leaves isTimerFinish
        // unchanged.
        HttpClient.instance.get((SanyAFCBaseActivity)getActivity(), HttpApi.SMS_CODE, params, new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // An answer after the dialog closed has no screen to show on.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), "短信验证码发送成功");
                realNameAuthenticationCountDownTimer();
            }
        });
    }


    /*
         校验手机号码倒计时
      */
    private void realNameAuthenticationCountDownTimer() {
        // 60 s countdown with a tick every 1 s. A countdown still running, for an earlier send,
        // is dropped first, so two timers never write the hint.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down: 59 400 ms left gives 59 and "59S后重新发送", and under
                // 1000 ms gives 0 and the plain resend text.
                long second = millisUntilFinished / 1000;
                if (second == 0) {
                    mTimeHintTv.setText("重新发送");
                } else {
                    mTimeHintTv.setText(second + "S后重新发送");
                }
                // Set on every tick, so a new countdown blocks resend taps from its first tick
                // onward.
                isTimerFinish = false;
            }

            @Override
            public void onFinish() {
                mTimeHintTv.setText("重新发送");
                // Only when the full 60 s has run out do taps on the hint send again.
                isTimerFinish = true;
            }
        }.start();
    }

    /**
     * Stores the callback that initView hands to the code input view.
     */
    public void setPaySuccessCallBack(PayPwdView.InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

}
