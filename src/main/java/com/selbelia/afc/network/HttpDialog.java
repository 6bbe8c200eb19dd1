/*
 * Shows a centered loading dialog through DrawerDialogUtils on the given activity's support
 * fragment manager and returns it to the caller. Both overloads inflate the same layout under the
 * same tag and start the same indicator; they differ only in the label text.
 */
package com.selbelia.afc.network;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.afc.R;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.wang.avi.AVLoadingIndicatorView;

public class HttpDialog {

    public static BaseDrawerDialog showLoadingDialog(AppCompatActivity appCompatActivity) {
        return DrawerDialogUtils.drawerCenterDialog(appCompatActivity.getSupportFragmentManager(), R.layout.http_loading_dialog_layout, "showLoadingDialog", false, 0.4f, new DrawerSugarDialog.ViewListener() {
            @Override
            public void bindView(View view, BaseDrawerDialog dialog) {
                // Both views must exist in http_loading_dialog_layout, or the calls below throw
                // NullPointerException.
                AVLoadingIndicatorView loadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingIndicator);
                TextView loadingIndicatorTv = (TextView) view.findViewById(R.id.loadingIndicatorTv);
                loadingIndicatorView.setIndicator("LineScalePulseOutIndicator");
                loadingIndicatorTv.setText("数据请求中");
            }
        });
    }

    /**
     * Builds the same dialog as the overload above, but shows the caller's msg in place of the
     * default label 数据请求中.
     */
    public static BaseDrawerDialog showLoadingDialog(AppCompatActivity appCompatActivity, String msg) {
        return DrawerDialogUtils.drawerCenterDialog(appCompatActivity.getSupportFragmentManager(), R.layout.http_loading_dialog_layout, "showLoadingDialog", false, 0.4f, new DrawerSugarDialog.ViewListener() {
            @Override
            public void bindView(View view, BaseDrawerDialog dialog) {
                AVLoadingIndicatorView loadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingIndicator);
                TextView loadingIndicatorTv = (TextView) view.findViewById(R.id.loadingIndicatorTv);
                loadingIndicatorView.setIndicator("LineScalePulseOutIndicator");
                loadingIndicatorTv.setText(msg);
            }
        });
    }
}
