/*
 * Shows a bottom-anchored payment password dialog and hands the result to an OnPswdGetlListener.
 * init inflates the layout, registers the dialog as the PayPsdInputView's length listener, and
 * sizes the content to full screen width and two-thirds of screen height. When six characters are
 * entered, onPswdLength passes the input view's SM2/SM4 ciphertext to pswdComplete and dismisses.
 * The back button reports "cancel" instead. Call setPswdGetListener before input finishes: with no
 * listener, reaching six characters does nothing and the dialog stays open.
 */
package szxx.sdk.ui.dialog.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import szxx.sdk.base.SDKContext;
import szxx.sdk.password.PassGuardUtil;
import szxx.sdk.sx.port.SXContact;
import szxx.sdk.util.ResourceUtil;
import szxx.sdk.weight.PayPsdInputView;

/**
 * 密码框
 * 
 */
public class PswdDialog extends Dialog implements android.view.View.OnClickListener, PayPsdInputView.OnPasswordLengthListener {

	private static final String TAG = "PswdDialog";

	private Activity mContext;

	private int backBtnId;
	private OnPswdGetlListener mListener;
	private PayPsdInputView payPsdInputView;

	public PswdDialog(Activity activity) {
		// The theme is looked up by resource name at runtime, so the SDK's style must be packaged
		// under "BottomDialog".
		super(activity,ResourceUtil.getIdByName(activity, ResourceUtil.style, "BottomDialog"));
		init(activity);
	}

	/**
	 * 初始化控件
	 * 
	 * @param activityContext
	 */
	private void init(Activity activityContext) {
		this.mContext = activityContext;
		View inflate = LayoutInflater.from(mContext).inflate(ResourceUtil.getIdByName(mContext, ResourceUtil.layout, "njbankdialog_pswd_layout"),null);
		payPsdInputView = inflate.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "dialog_pay_layout_password"));
		payPsdInputView.setPaswdLenthListener(this);
		PassGuardUtil.initTransPass(payPsdInputView,null);
		payPsdInputView.setPaswdLenthListener(this);
		backBtnId = ResourceUtil.getIdByName(mContext, ResourceUtil.id, "dialog_pay_layout_back");
		ImageView backBtn = inflate.findViewById(backBtnId);
		backBtn.setOnClickListener(this);
		setContentView(inflate);

		TextView forgetPswdText = inflate.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_pswd_layout_forgetpswdtv"));

		// Read only after setContentView: a view inflated with a null root has no layout params
		// until it is attached.
		ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
		layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Integer division runs first. A 1920-pixel-tall screen gives 640 * 2 = 1280; a 1000-pixel
		// one gives 333 * 2 = 666.
		layoutParams.height = (mContext.getResources().getDisplayMetrics().heightPixels / 3) * 2;
		inflate.setLayoutParams(layoutParams);

		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(ResourceUtil.getIdByName(mContext, ResourceUtil.style,"BottomDialog_Animation"));

		setCanceledOnTouchOutside(false);

		// The link is hidden. If shown, its handler closes any SDK progress view, opens the
		// password-management H5 page and dismisses this dialog.
		forgetPswdText.setVisibility(View.GONE);
		forgetPswdText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SDKContext.dismessProgress();
				SDKContext.startH5Activity(mContext, SXContact.PSWDMGT_URL);
				dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key only dismisses and consumes the event, so unlike the back button
		// the listener gets no "cancel" callback.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				dismiss();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置密码回调监听
	 * 
	 * @param listener
	 */
	public void setPswdGetListener(OnPswdGetlListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// The id is kept in a field because it comes from a name lookup at runtime and cannot be a
		// switch constant.
		if (id == backBtnId) {
			dismiss();
			if (mListener != null) {
				// "cancel" arrives in the pswd slot, so listeners must compare against it before
				// treating the value as ciphertext.
				mListener.pswdComplete("cancel", "");
			}
		}
	}

	@Override
	public void onPswdLength(int length) {
		// Six is the required password length. Shorter lengths are ignored, and the ciphertext is
		// read only once the input is complete.
		if (mListener != null && length == 6) {
			String sM2SM4Ciphertext = payPsdInputView.getSM2SM4Ciphertext();
			mListener.pswdComplete(sM2SM4Ciphertext,"");
			dismiss();
		}
	}


	/**
	 * 得到密码外部处理回调接口
	 * 
	 */
	public interface OnPswdGetlListener {
		void pswdComplete(String pswd, String forgetAction);
	}
}
