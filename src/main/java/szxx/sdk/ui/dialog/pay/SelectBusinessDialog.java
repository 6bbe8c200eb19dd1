/*
 * Prompts the user to enable a business service, showing a message with cancel and enter buttons.
 * Build it, then call update with an alert type and message, then show it. update sets the text
 * and chooses toUrl. onClick dismisses on cancel, or opens toUrl as an H5 page on enter. Only
 * ALERT_OPENACCOUNT_TYPE assigns toUrl; other types leave it as it was, which is null on a new
 * dialog.
 */
package szxx.sdk.ui.dialog.pay;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import szxx.sdk.base.SDKContext;
import szxx.sdk.sx.port.SXContact;
import szxx.sdk.util.ResourceUtil;

/**
 * 业务开通提示弹框
 * 
 */
public class SelectBusinessDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView alertText;

	private int cancelBtnId;
	private int enterBtnId;
	private Activity mContext;
	private String toUrl;

	/**
	 * Values update compares alertType against.
	 */
	public static int ALERT_OPENACCOUNT_TYPE = 1;
	public static int ALERT_CONTRACT_TYPE = 2;
	public static String alertTypeKey = "alertType";
	
	public SelectBusinessDialog(Activity activity) {
		super(activity);
		init(activity);
	}

	/**
	 * 初始化控件
	 * 
	 * @param activityContext
	 */
	private void init(Activity activityContext) {
		mContext = activityContext;
		View inflate = LayoutInflater.from(mContext).inflate(ResourceUtil.getIdByName(activityContext,ResourceUtil.layout,
				"njbankdialog_open_account_layout"), null);
		setContentView(inflate);
		// Unlike the password dialog, a tap outside closes this prompt.
		setCanceledOnTouchOutside(true);
		alertText = inflate.findViewById(ResourceUtil.getIdByName(activityContext,ResourceUtil.id,
				"dialog_open_account_layout_alerttxt"));
		// Button ids are kept in fields so onClick can match the clicked view against them.
		cancelBtnId = ResourceUtil.getIdByName(activityContext,ResourceUtil.id, "dialog_open_account_layout_cancel");
		Button cancelBtn = inflate.findViewById(cancelBtnId);
		cancelBtn.setOnClickListener(this);
		enterBtnId = ResourceUtil.getIdByName(activityContext,ResourceUtil.id, "dialog_open_account_layout_enter");
		Button enterBtn = inflate.findViewById(enterBtnId);
		enterBtn.setOnClickListener(this);
	}

	public void update(int alertType,String message){
		alertText.setText(message);
		if (alertType == ALERT_OPENACCOUNT_TYPE) {
			toUrl = SXContact.OPENACCOUNT_URL;
		} else if (alertType == ALERT_CONTRACT_TYPE) {
			
		} else {
			new Exception("no support alerttype");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == cancelBtnId) {
			dismiss();
		} else if (id == enterBtnId) {
			// toUrl is whatever the last update call set, so update must run before the user can
			// press enter.
			SDKContext.startH5Activity(mContext, toUrl);
			dismiss();
		}
	}
}
