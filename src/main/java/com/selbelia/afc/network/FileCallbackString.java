/*
 * Follows the same loading-dialog lifecycle as CallbackString, with a public onSuccess: onStart
 * shows the dialog over the activity given to setActivity, onFinish dismisses it once, and onError
 * toasts the message. Call setActivity first, as both onStart and onError use it.
 */
package com.selbelia.afc.network;

import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.utils.ToastUtils;

public abstract class FileCallbackString {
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
            // Nulled so a second onFinish skips the dismiss.
            mBaseDrawerDialog = null;
        }
    }

    public void onSuccess(String result){

    }

}
