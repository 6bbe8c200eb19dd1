/*
 * Shows an error message with a confirm button and a cancel button. Both buttons dismiss the
 * dialog, but only confirm then calls the OnEnterBtnListener, if one is set, so callers run their
 * follow-up action on confirm alone. The width is sized against the screen on an inner panel
 * rather than on the root view.
 */
package szxx.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import szxx.sdk.util.ResourceUtil;
import szxx.sdk.util.ScreenUtils;

/**
 * Description: Error弹出窗
 */
public class ErrorTodoDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private String errorMsg;
    private int enterBtnId;
    /**
     * Kept alongside enterBtnId so that onClick can route the two buttons that share this
     * listener.
     */
    private int cancelBtnId;
    private OnEnterBtnListener mOnEnterBtnListener;

    public ErrorTodoDialog(Context context, String errorMsg, OnEnterBtnListener mOnEnterBtnListener)
    {
        super(context,ResourceUtil.getIdByName(context, ResourceUtil.style, "ErrorDialogStyle"));
        this.errorMsg=errorMsg;
        this.mOnEnterBtnListener=mOnEnterBtnListener;
        init(context);
    }

    private void init(Context context)
    {
        mContext=context;
        View root= LayoutInflater.from(mContext).inflate(ResourceUtil.getIdByName(mContext, ResourceUtil.layout, "njbankdialog_errortodo_layout"), null);
        setContentView(root);

        LinearLayout ln_main = (LinearLayout) root
                .findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id,
                        "njbankdialog_error_layout_linearlayout"));
        // The width goes on the inner linear layout rather than on the root; its params come from
        // its parent in the inflated layout.
        ViewGroup.LayoutParams params = ln_main.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The division happens first: a 1080-pixel width gives 360 * 2 = 720.
        params.width = screenWidth / 3 * 2;//对话框宽度是屏幕宽度的2/3
        ln_main.setLayoutParams(params);
        TextView tv_title=(TextView)root.findViewById(ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_error_layout_title"));
        enterBtnId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_error_layout_enterbtn");
        cancelBtnId=ResourceUtil.getIdByName(mContext, ResourceUtil.id, "njbankdialog_error_layout_cancelbtn");
        Button enterBtn=(Button)root.findViewById(enterBtnId);
        Button cancelBtn=(Button)root.findViewById(cancelBtnId);
        tv_title.setText(errorMsg);
        enterBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    public void setOnEnterBtnListener(OnEnterBtnListener onEnterBtnListener){
        this.mOnEnterBtnListener =onEnterBtnListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==enterBtnId){
            // Dismissing before the callback means the listener runs with this dialog already
            // closing.
            dismiss();
            if(mOnEnterBtnListener!=null){
                mOnEnterBtnListener.onBtnListener();
            }
        }else if(v.getId()==cancelBtnId){
            // Cancel closes the dialog without notifying the listener.
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, which would otherwise cancel the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
