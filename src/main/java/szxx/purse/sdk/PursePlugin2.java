/*
 * Exposes the same JavaScript-to-payment-SDK bridge as PursePlugin, but onStart initializes the
 * SDK with the CustomApp application context. Each Plugin…Function method treats argument 0 as the
 * JS callback id, hands the remaining positional strings to a matching PayUtil call, and registers
 * a listener whose result map goes to handResult. handResult chooses OK or ERROR from
 * DataUtil.isSuccess and returns the map to JS as JSON. Nothing is sent back to the page until the
 * SDK calls a listener.
 */
package szxx.purse.sdk;

import android.content.Context;
import android.os.Bundle;

import com.fenretec.apps.CustomApp;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.Map;

import org.json.JSONArray;

import szxx.sdk.api.SDK;
import szxx.sdk.log.LogFactory;
import szxx.sdk.token.TokenMananger;
import szxx.sdk.ui.PayUtil;
import szxx.sdk.ui.dialog.pay.OnPayListener;
import szxx.sdk.ui.httpresult.DataUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class PursePlugin2 extends StandardFeature {
    /**
     * Same tag text as PursePlugin, so log lines from both classes appear under one tag.
     */
    private static final String TAG = "PursePlugin";
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        super.onStart(pContext, pSavedInstanceState, pRuntimeArgs);
        //初始化 SDK
        SDK.instance().initSDK(CustomApp.getInstance().getApplicationContext(), "YOUR_SDK_APP_ID");
        // The token is set after initSDK, following the same order as PursePlugin.
        TokenMananger.instance().setAppAccessToken("YOUR_APP_ACCESS_TOKEN");
    }

    /**
     * 初始化 SDK
     * js 调用
     */
    public void PluginitSDKFunction(final IWebview pWebview, JSONArray arg){
        // Reads [callbackId, custNo, userId, email]; a missing index becomes "" through optString
        // rather than an exception.
        String callbackId = arg.optString(0);
        String custNo = arg.optString(1);
        String userId = arg.optString(2);
        String email = arg.optString(3);

        // The anonymous listener keeps pWebview and callbackId so the asynchronous result can be
        // routed back to the calling page.
        PayUtil.initSDK(pWebview.getActivity(), custNo, userId, email, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackId, map);
            }
        });
    }

    /**
     * 获取手机信息
     * js 调用
     */
    public void PluginGetphoneInformationFunction(final IWebview pWebview, JSONArray pArgs){
        // Only index 0 is used; extra arguments have no effect.
        String callbackId = pArgs.optString(0);

        PayUtil.getphoneInformation(pWebview.getActivity(), new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackId, map);
            }
        });
    }


    /**
     * 更新许可状态
     * js 调用
     */
    public void PluginUpdateLicenseFunction(final IWebview pWebView, JSONArray pArgs){
        String callbackId = pArgs.optString(0);
        // Reads [callbackId, phoneDeviceState]; updateLicense takes no Activity, so pWebView is
        // used only for the reply.
        String phoneDeviceState = pArgs.optString(1);


        PayUtil.updateLicense(phoneDeviceState, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebView, callbackId, map);
            }
        });
    }

    /**
     * 开通账户
     * js 调用
     */
    public void PluginOpenAccountFunction(final IWebview pWebView, JSONArray pArgs){
        String callbackId = pArgs.optString(0);
        // Reads [callbackId, userName, IDtype] without checking any value.
        String userName = pArgs.optString(1);
        String IDtype = pArgs.optString(2);

        PayUtil.openAccount(pWebView.getActivity(), userName, IDtype, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebView, callbackId, map);
            }
        });
    }

    /**
     * 查看账户信息
     * js 调用
     */
    public void PluginShowBankCardNumFunction(final IWebview pWebview, JSONArray pArgs){
        String callbackId = pArgs.optString(0);
        // Reads [callbackId, type] and forwards type untouched.
        String type = pArgs.optString(1);

        PayUtil.showBankCardNum(pWebview.getActivity(), type, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackId, map);
            }
        });
    }


    /**
     * 提现
     * js 调用
     */
    public void PluginWithdrawalsFunction(final IWebview pWebview, JSONArray pArgs){
        String callbackId = pArgs.optString(0);
        // Reads [callbackId, email, userIDNo].
        String email = pArgs.optString(1);
        String userIDNo = pArgs.optString(2);
        PayUtil.withdrawals(pWebview.getActivity(), email, userIDNo, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackId, map);
            }
        });
    }

    /**
     * 支付密码管理
     * js 调用
     */
    public void PluginPswdMangerFunction(final IWebview pWebview, JSONArray pArgs){
        final String callbackID = pArgs.optString(0);
        // Reads [callbackId, type] for pswdManager.
        String type = pArgs.optString(1);
        PayUtil.pswdManager(pWebview.getActivity(), type, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackID, map);
            }
        });
    }

    /**
     * 支付
     * js 调用
     */
    public void PluginPayFunction(final IWebview pWebview, JSONArray pArgs){
        final String callbackId = pArgs.optString(0);
        // Reads [callbackId, thirdAccId, prdType, amount, mobile, orderId, commission, onLine];
        // every value stays a string, so "10.00" and "10" reach the SDK exactly as the page wrote
        // them.
        String thirdAccId = pArgs.optString(1);
        String prdType = pArgs.optString(2);
        String amount = pArgs.optString(3);
        String mobile = pArgs.optString(4);
        String orderId = pArgs.optString(5);
        String commission = pArgs.optString(6);
        String onLine = pArgs.optString(7);
        PayUtil.pay(pWebview.getActivity(), thirdAccId, prdType, amount, mobile,
                orderId, commission, onLine, new OnPayListener() {
                    @Override
                    public void onPayResult(Map<String, Object> map) {
                        handResult(pWebview, callbackId, map);
                    }
                });
    }

    /**
     * 充值
     * js 调用
     */
    public void PluginRechargeFunction(final IWebview pWebview, JSONArray pArgs){
        final String callbackId = pArgs.optString(0);
        // Reads [callbackId, thirdAccId, prdType, amount, payAccId, orderId]; a shifted or missing
        // position silently yields a wrong or empty field, since nothing here checks the array
        // length.
        final String thirdAccId = pArgs.optString(1);
        String prdType = pArgs.optString(2);
        String amount = pArgs.optString(3);
        String payAccId = pArgs.optString(4);
        String orderId = pArgs.optString(5);
        PayUtil.recharge(pWebview.getActivity(), thirdAccId, prdType, amount, payAccId, orderId, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackId, map);
            }
        });
    }

    /**
     * 销户
     * js 调用
     */
    public void PluginCloseAccountFunction(final IWebview pWebview, JSONArray pArgs){
        final String callbackId = pArgs.optString(0);
        // Reads [callbackId, thirdAccId, prdType, userName].
        String thirdAccId = pArgs.optString(1);
        String prdType = pArgs.optString(2);
        String userName = pArgs.optString(3);
        PayUtil.closeAccount(pWebview.getActivity(), thirdAccId, prdType, userName, new OnPayListener() {
            @Override
            public void onPayResult(Map<String, Object> map) {
                handResult(pWebview, callbackId, map);
            }
        });
    }

    /**
     * Every listener ends here: the status defaults to ERROR and switches to OK only on DataUtil
     * success, while the full response map is converted to JSON and delivered whatever the
     * outcome, so the page can inspect error details as well as results.
     */
    private void handResult(IWebview pWebview, String callbackId, Map<String, Object> map){
        int type = JSUtil.ERROR;
        DataUtil util = new DataUtil(map);
        if (util.isSuccess()){
            type = JSUtil.OK;
        }
        String  json = GsonUtil.instance().map2Json(map);
        // Each response is written to the log at error level, including successful ones.
        LogFactory.e(TAG, json);
        JSUtil.execCallback(pWebview, callbackId, json, type, false);
    }
}
