/*
 * Shows a centered message dialog with confirm and cancel buttons through drawerCenterDialog,
 * using dialog_layout, dim 0.5 and outside-tap cancel. During binding the message and labels are
 * filled in and every visible button is wired to the caller's OnItemClickListener. No button
 * dismisses the dialog here; each passes the dialog to the listener, which decides what to do.
 */
package com.selbelia.afc.component.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseActivity;

public class DialogUtils {

    /**
     * This overload left-aligns the message by passing Gravity.LEFT.
     */
    public static void showComfirmAndCancelDialog(final SanyAFCBaseActivity activity, final String msg, final String confirmText, final String cancelText, final OnItemClickListener onItemClickListener) {
        showComfirmAndCancelDialog(activity, msg, confirmText, cancelText, Gravity.LEFT, onItemClickListener);
    }

    /**
     * dialog
     *
     * @param activity
     * @param confirmText 确定
     * @param cancelText  取消
     * @param gravity
     * @param msg
     * @param onItemClickListener
     */
    public static void showComfirmAndCancelDialog(final SanyAFCBaseActivity activity, final String msg, final String confirmText, final String cancelText, final int gravity, final OnItemClickListener onItemClickListener) {
        // The tag is fixed, so every dialog shown this way shares one fragment tag.
        DrawerDialogUtils.drawerCenterDialog(activity.getSupportFragmentManager(), R.layout.dialog_layout, "showComfirmAndCancelDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
            @Override
            public void bindView(View v, BaseDrawerDialog dialog) {
                TextView txt = v.findViewById(R.id.txt);
                Button btn_confirm = v.findViewById(R.id.btn_pop_confirm);
                Button btn_cancle = v.findViewById(R.id.btn_pop_cancel);
                Button btn_center_confirm = v.findViewById(R.id.btn_pop_center_confirm);
                // The centered confirm button starts hidden and replaces the button pair only in
                // the case tested below.
                btn_center_confirm.setVisibility(View.GONE);
                txt.setGravity(gravity);
                txt.setText(msg);
                btn_confirm.setText( confirmText);
                btn_cancle.setText( cancelText);

                // For example, confirm "OK" with a null or empty cancel text shows only the
                // centered button; if both texts are empty, the pair stays visible with blank
                // labels.
                if (!TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
                    btn_confirm.setVisibility(View.GONE);
                    btn_cancle.setVisibility(View.GONE);
                    btn_center_confirm.setVisibility(View.VISIBLE);
                }


                // Both confirm buttons call onClickComfirm, so the listener cannot tell which
                // layout was shown.
                btn_center_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClickComfirm(dialog);
                    }
                });

                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClickCancel(dialog);
                    }
                });

                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClickComfirm(dialog);
                    }
                });


            }
        });

    }
}
