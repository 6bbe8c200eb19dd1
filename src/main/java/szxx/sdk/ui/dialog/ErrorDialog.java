/*
 * Shows an error message in a modal dialog with a single confirm button. Touches outside are
 * ignored and the back key is consumed, which leaves the confirm button to close it. A click on
 * that button dismisses the dialog first and then calls the OnEnterBtnListener, if one was passed
 * to the constructor or set later.
 */
package szxx.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import szxx.sdk.util.ResourceUtil;

/**
 * Description: Error弹出窗
 */
public class ErrorDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String errorMsg;
    /**
     * Resolved once in init so that onClick can recognise the confirm button by its id.
     */
    private int enterBtnId;
    private OnEnterBtnListener mOnEnterBtnListener;

    public ErrorDialog(Context context, String errorMsg) {
        super(context,ResourceUtil.getIdByName(context, ResourceUtil.style, "ErrorDialogStyle"));
        this.errorMsg=errorMsg;
        init(context);
    }

    public ErrorDialog(Context context, String errorMsg, OnEnterBtnListener mOnEnterBtnListener) {
        super(context,ResourceUtil.getIdByName(context, ResourceUtil.style, "ErrorDialogStyle"));
        this.errorMsg=errorMsg;
        this.mOnEnterBtnListener =mOnEnterBtnListener;
        init(context);
    }

    private void init(Context context){
        mContext=context;
        setCanceledOnTouchOutside(false);
        // The root is inflated with a null parent, so it has no layout params until setContentView
        // attaches it; that is why the width is adjusted only after that call.
        View root= LayoutInflater.from(mContext).inflate(ResourceUtil.getIdByName(mContext, ResourceUtil.layout, "njbankdialog_error_layout"), null);
        setContentView(root);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The division happens first and truncates: a 1001-pixel screen gives 333 * 2 = 666, not
        // 667.
        params.width = screenWidth / 3 * 2;//对话框宽度是屏幕宽度的2/3
        root.setLayoutParams(params);
        TextView tv_title=(TextView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_error_layout_title"));
        enterBtnId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_error_layout_enterbtn");
        Button enterBtn=(Button)root.findViewById(enterBtnId);
        tv_title.setText(errorMsg);
        enterBtn.setOnClickListener(this);
    }

    public void setOnEnterBtnListener(OnEnterBtnListener onEnterBtnListener){
        this.mOnEnterBtnListener =onEnterBtnListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==enterBtnId){
            dismiss();
            if(mOnEnterBtnListener!=null){
                mOnEnterBtnListener.onBtnListener();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses, so the back key never dismisses this dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
