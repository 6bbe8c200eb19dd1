/*
 * Static entry point for the host app: initSanySDK stores the Application and sets up the shared
 * HTTP client and X5 before any screen is used. Each open method routes through requestPermission,
 * which asks for storage read and write access. Only when both are granted does the listener run
 * and start the target screen. If the user has permanently refused, a dialog offers a jump to the
 * app's system settings. A plain refusal opens nothing, and the caller must invoke the open method
 * again.
 */
package com.selbelia.afc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selbelia.afc.activity.loanOrder.LoanOrderActivity;
import com.selbelia.afc.activity.middlePage.MiddlePageActivity;
import com.selbelia.afc.network.HttpClient;
import com.selbelia.afc.utils.PermissionUtils;
import com.selbelia.afc.utils.X5Utils;

public class SanyAFCEngine {
    /**
     * Set only by initSanySDK, so it stays null until the host app calls that method.
     */
    public static Application mApplication;
    //sdk所需的动态权限
    private static final String[] requestPermissions = new String[]{
            //申请存储权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 初始化三一重卡逻辑
     * @param application
     */
    public static void initSanySDK(Application application) {
        mApplication = application;
        // 初始化请求框架
        HttpClient.instance.initHttpClient();
        //初始化X5
        X5Utils.initX5();
    }

    /**
     * 打开申请贷款界面
     * @param activity
     * @param customerId
     * @param orderId
     * @param modelId
     * @param modelName
     * @param productSpecifications
     * @param vehicleAmount
     * @param customerPhone
     * @param sellerPhone
     */
    public static void openLoanPage(Activity activity, String customerId, String orderId, String modelId, String modelName,
                                    String productSpecifications, String vehicleAmount, String customerPhone, String sellerPhone) {
        // Navigation is deferred into the listener, so the loan page starts only after both
        // storage permissions are granted.
        requestPermission(activity, new OnActivityJumpListener() {
            @Override
            public void onActivityJumpListener() {
                MiddlePageActivity.jumpActivity(activity,customerId,orderId,modelId,modelName,productSpecifications,vehicleAmount,customerPhone,sellerPhone);
            }
        });
    }

    /**
     * 打开用户订单界面
     * @param activity
     * @param customerId
     */
    public static void openLoanOrderPage(Activity activity, String customerId){
        // Uses the single-id overload of jumpLoanOrderActivity, which lands on the customer's
        // order list.
        requestPermission(activity, new OnActivityJumpListener() {
            @Override
            public void onActivityJumpListener() { LoanOrderActivity.jumpLoanOrderActivity(activity,customerId);
            }
        });
    }

    /**
     * 打开用户订单详情界面
     * @param activity
     * @param orderId
     * @param customerId
     */
    public static void openLoanOrderDetailPage(Activity activity, String orderId, String customerId){
        // Uses the same LoanOrderActivity as the order list, but passes orderId as an extra
        // argument to the three-argument overload.
        requestPermission(activity, new OnActivityJumpListener() {
            @Override
            public void onActivityJumpListener() { LoanOrderActivity.jumpLoanOrderActivity(activity,customerId,orderId);
            }
        });
    }

    /**
     * Wraps PermissionUtils so that every open method shares the same denial dialog and grant
     * handling. The listener fires at most once per request, and only from onGranted.
     */
    private static void requestPermission(Activity activity, OnActivityJumpListener onActivityJumpListener){
        PermissionUtils.requestMultiPermission(activity, requestPermissions, new PermissionUtils.OnPermissionCheckListener(activity) {
            @Override
            public void onDenied(boolean hasAlwaysDenied) {
                // The super calls run first in both callbacks, so any base handling in
                // OnPermissionCheckListener happens before this class's own handling.
                super.onDenied(hasAlwaysDenied);

                // The settings prompt appears only for a permanent refusal. A one-time refusal
                // ends quietly with no screen opened.
                if(hasAlwaysDenied) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("三一重卡");
                    builder.setMessage("该页面需要存储功能，请在设置里面开启");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Sends the user to the system settings page for this app. The pending
                            // screen is not opened afterwards, so the user has to tap the entry
                            // point again.
                            PermissionUtils.jumpToAppSettingPage(activity);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            }

            @Override
            public void onGranted() {
                super.onGranted();
                // A null listener is tolerated: permissions are still requested, but nothing is
                // launched.
                if(onActivityJumpListener != null){
                    onActivityJumpListener.onActivityJumpListener();
                }
            }
        });
    }


    /**
     * Callback carrying the deferred screen launch from each open method into requestPermission.
     */
    public interface OnActivityJumpListener {
        void onActivityJumpListener();
    }
}
