/*
 * Base callback for string requests: onStart shows a loading dialog over the activity, onFinish
 * dismisses it, and onError shows the message as a toast. setActivity must come before onStart and
 * onError, which both use the stored activity.
 */
package com.selbelia.afc.network;

import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.utils.ToastUtils;

public abstract class CallbackString {
    private AppCompatActivity mActivity;
    private BaseDrawerDialog mBaseDrawerDialog;

    public void setActivity(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void onStart() {
        mBaseDrawerDialog = HttpDialog.showLoadingDialog(mActivity);
    }

    public void onProgress(int progress, long networkSpeed, boolean done) {

    }

    public void onError(int errorCode, String desc) {
        ToastUtils.show(mActivity,desc);
    }

    public void onFinish() {
        if (mBaseDrawerDialog != null){
            mBaseDrawerDialog.dismiss();
            // Cleared so a repeated onFinish does nothing.
            mBaseDrawerDialog = null;
        }
    }

    protected void onSuccess(String result) {

    }

}
