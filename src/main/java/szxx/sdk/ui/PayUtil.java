/*
 * Drives the SDK's account, payment and setup flows through static entry points that all share one
 * set of static fields: the calling activity, the result callback, the current BusinessType and
 * any result receiver. Each entry point validates its arguments with RegexUtil, copies them into
 * SDKContext, and then either queries the account on a MyThread worker or opens an H5 page
 * directly. MyThread posts each response to MyHandler with the request code in arg1. The account
 * response leads to hasUserInfoDo, which opens the page for the current BusinessType or, for
 * payment, queries the balance and shows PayDialog. Results reach the caller through
 * handlePayListener, or through a broadcast receiver when an H5 flow ends. Because the state is
 * static, a second call before the first finishes replaces the callback and activity for both.
 */
package szxx.sdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.api.BusinessType;
import szxx.sdk.base.SDKContext;
import szxx.sdk.business.api.SDKBusinessApi;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.regex.RegexModel;
import szxx.sdk.regex.RegexUtil;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.sx.business.SXNormalBusiness;
import szxx.sdk.sx.port.SXContact;
import szxx.sdk.token.TokenMananger;
import szxx.sdk.ui.dialog.pay.OnPayListener;
import szxx.sdk.ui.dialog.pay.PayDialog;
import szxx.sdk.ui.dialog.pay.SelectBusinessDialog;
import szxx.sdk.ui.httpresult.DataUtil;
import szxx.sdk.util.CommonUtils;
import szxx.sdk.util.DeviceHelper;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

/**
 * Holds only static members and state, so there is one flow in progress per process.
 */
public final class PayUtil {

    private final static String TAG = PayUtil.class.getSimpleName();
    /**
     * Request codes for sendHttp: each selects the call in MyThread.run and comes back as
     * Message.arg1, so MyHandler knows which response arrived; MyHandler ignores any code not
     * listed here.
     */
    private final static int TYZDOpnAcctInfoQry = 1;
    private final static int WDAcctBalMsgQry = 2;
    private final static int getphoneInformation = 6;
    private final static int initSDK = 7;

    /**
     * Created when the class is initialized, so it posts to the looper of the thread that first
     * loads PayUtil; handleMessage runs there, and that is where pages and PayDialog are opened.
     */
    private static MyHandler mHandler = new MyHandler();
    /**
     * Callback for the flow in progress; each entry point overwrites it, and both
     * handlePayListener and PayDialog report to it.
     */
    private static OnPayListener onPayListener;
    /**
     * Receiver built by the latest withdrawals, recharge, openAccount or closeAccount call;
     * handlePayListener checks that it is non-null before unregistering.
     */
    private static BroadcastReceiver mBroadcastReceiver = null;
    /**
     * True while a result receiver is registered; it is set after registerResultReceiver and
     * cleared by handlePayListener.
     */
    private static Boolean mRegisterTag = false;
    // The receiver registered last and the activity it is registered on: a flow overwrites
    // mBroadcastReceiver and mActivity before it registers its own.
    private static BroadcastReceiver mRegisteredReceiver;
    private static Activity mReceiverActivity;
    /**
     * Selects what hasUserInfoDo and the balance branch of MyHandler do once a response arrives.
     */
    private static BusinessType currentUseType;
    /**
     * handlePayListener resets this to null after each result.
     */
    private static SelectBusinessDialog selectBusinessDialog = null;

    /**
     * Activity the latest flow runs on; it is used to show progress, register receivers, open H5
     * pages and host PayDialog.
     */
    private static Activity mActivity;
    /**
     * Order fields collected by pay; MyHandler adds AvlblBal from the balance reply and passes the
     * object to PayDialog. Only pay assigns it.
     */
    private static JSONObject orderInfo;


    /**
     * 支付订单
     * @param acctNo
     * @param txnAmt
     * @param bsnSrlNo
     * @param cstNm
     * @param identNo
     * @param cerSrlNo
     * @param orSrlNo
     * @param callback
     */
    public static void pay(final Activity activity, final String acctNo, final String txnAmt, final String bsnSrlNo,
                           final String cstNm, final String identNo, final String cerSrlNo,
                           final String orSrlNo, final OnPayListener callback) {
        mActivity = activity;
        onPayListener = callback;
        currentUseType = BusinessType.BUSINESS_PAY_TYPE;
        // The progress shown here stays up while the worker query runs; MyHandler or
        // handlePayListener dismisses it.
        SDKContext.showProgress(mActivity);

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, acctNo, "账号" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, txnAmt, "支付金额" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, bsnSrlNo, "业务流水号" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, cstNm, "证件姓名" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_ID_CARD, identNo, "证件号码" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, cerSrlNo, "唯一凭证流水号" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, orSrlNo, "订单流水号" + "不合法"));

        // regexMany returns null when every check passes; otherwise it returns an error message,
        // which is reported as a parameter-error response and ends the flow.
        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            orderInfo = new JSONObject();
            // Copied into SDKContext because the later steps read from there: the account query
            // uses SDKContext.IdentNo and the balance query uses SDKContext.AcctNo.
            SDKContext.BsnSrlNo = bsnSrlNo;
            SDKContext.IdentNo = identNo;
            SDKContext.CstNm = cstNm;
            SDKContext.AcctNo = acctNo;
            SDKContext.TxnAmt = txnAmt;
            SDKContext.CerSrlNo = cerSrlNo;
            SDKContext.OrSrlNo = orSrlNo;
            // PayDialog reads this object; the amount key here is TrxAmt, while SDKContext holds
            // the same value as TxnAmt.
            orderInfo.put("AcctNo", acctNo);
            orderInfo.put("TrxAmt", txnAmt);
            orderInfo.put("BsnSrlNo", bsnSrlNo);
            orderInfo.put("cstNm", cstNm);
            orderInfo.put("IdentNo", identNo);

            // No receiver is registered for payment. The result comes from PayDialog's listener
            // once the balance is known, or from handlePayListener if a query fails.
            opnAcctInfoQry();
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }
    }

    /**
     * Queries account-opening information for the identity number held in SDKContext, using fixed
     * product and identity-type codes. The reply arrives in MyHandler under TYZDOpnAcctInfoQry.
     */
    private static void opnAcctInfoQry() {
        Map<String, Object> reqMap = new TreeMap<>();
        reqMap.put("PdTp", "01020002");
        reqMap.put("IdentTp", "10");
        reqMap.put("IdentNo", SDKContext.IdentNo);
        sendHttp(TYZDOpnAcctInfoQry, reqMap);
    }


    /**
     * 提现
     * @param identNo
     * @param bsnSrlNo
     * @param callback
     */
    public static void withdrawals(final Activity activity,final String identNo,
                                   final String bsnSrlNo, final OnPayListener callback) {
        currentUseType = BusinessType.BUSINESS_WITHDRAWALS_TYPE;
        mActivity = activity;
        onPayListener = callback;
        SDKContext.showProgress(mActivity);

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_ID_CARD, identNo, "证件号码" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.IdentNo = identNo;
            // Only identNo is validated; bsnSrlNo is stored as given.
            SDKContext.BsnSrlNo = bsnSrlNo;
            // 广播接收动态注册
            IntentFilter filter = new IntentFilter(SDKContext.broadCastReceiverID);
            // Built before the query starts, so a broadcast on SDKContext.broadCastReceiverID is
            // caught once the withdrawal page ends. The result is read from SDKContext fields at
            // broadcast time; the Intent itself is not read.
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Map<String, Object> map = new TreeMap<>();
                    Map<String, Object> rspData = new TreeMap<>();
                    rspData.put("AcctNo", SDKContext.AcctNo);
                    rspData.put("TxnAmt", SDKContext.TxnAmt);
                    rspData.put("BsnSrlNo", SDKContext.BsnSrlNo);
                    rspData.put("TxnSrlNo", SDKContext.TxnSrlNo);
                    rspData.put("CrdNo", SDKContext.bankCardNo);
                    rspData.put("BsnTm", SDKContext.BsnTm);
                    map.put("returnCode", SDKContext.TxnRetCd);
                    map.put("returnMsg", SDKContext.TxnRetMsg);
                    // rspData becomes an empty JSONObject when StringUtil reports the map empty,
                    // so the caller always finds an rspData key.
                    if (!StringUtil.isEmpty(rspData)) {
                        map.put("rspData", GsonUtil.instance().map2JSONObject(rspData));
                    } else {
                        map.put("rspData", new JSONObject());
                    }
                    // Reporting also unregisters this receiver, so a later broadcast does not
                    // reach this flow again.
                    handlePayListener(map);
                }
            };
            registerResultReceiver(filter);
            // Set after registration so that handlePayListener and the next registerResultReceiver
            // know there is a receiver to unregister.
            mRegisterTag = true;

            // If the query fails, handlePayListener reports the error and unregisters the receiver
            // registered just above.
            opnAcctInfoQry();
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }
    }


    /**
     * 充值
     * @param cstNm
     * @param phoneNumber
     * @param identNo
     * @param acctNo
     * @param bsnSrlNo
     * @param callback
     */
    public static void recharge(final Activity activity,final String cstNm, final String phoneNumber,
                                final String identNo, final String acctNo, final String bsnSrlNo,
                                final OnPayListener callback) {
        currentUseType = BusinessType.BUSINESS_RECHARGE_TYPE;
        mActivity = activity;
        onPayListener = callback;
        SDKContext.showProgress(mActivity);

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_ID_CARD, identNo, "证件号码" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_MOBILE, phoneNumber, "手机号码" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, acctNo, "二类户账号" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, cstNm, "客户名称" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.CstNm = cstNm;
            SDKContext.phoneNumber = phoneNumber;
            SDKContext.IdentNo = identNo;
            SDKContext.AcctNo = acctNo;
            SDKContext.BsnSrlNo = bsnSrlNo;
            // 广播接收动态注册
            IntentFilter filter = new IntentFilter(SDKContext.broadCastReceiverID);
            // Same shape as the withdrawal result, but the card number is reported as PyrAcctNo
            // and there is no AcctNo.
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Map<String, Object> map = new TreeMap<>();
                    Map<String, Object> rspData = new TreeMap<>();
                    rspData.put("BsnSrlNo", SDKContext.BsnSrlNo);
                    rspData.put("TxnSrlNo", SDKContext.TxnSrlNo);
                    rspData.put("TxnAmt", SDKContext.TxnAmt);
                    rspData.put("PyrAcctNo", SDKContext.bankCardNo);
                    rspData.put("BsnTm", SDKContext.BsnTm);
                    map.put("returnCode", SDKContext.TxnRetCd);
                    map.put("returnMsg", SDKContext.TxnRetMsg);
                    if (!StringUtil.isEmpty(rspData)) {
                        map.put("rspData", GsonUtil.instance().map2JSONObject(rspData));
                    } else {
                        map.put("rspData", new JSONObject());
                    }
                    handlePayListener(map);
                }
            };
            registerResultReceiver(filter);
            mRegisterTag = true;

            // Sends the same request that opnAcctInfoQry would build, with the keys passed
            // explicitly.
            acctInfoQry("PdTp", "01020002","IdentTp", "10", "IdentNo",
                    SDKContext.IdentNo, TYZDOpnAcctInfoQry);
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }

    }

    /**
     * Builds a three-entry request from the given key/value pairs and sends it under requestCode;
     * with the arguments recharge passes, the map equals the one opnAcctInfoQry builds.
     */
    private static void acctInfoQry(final String pdTpKey, final String pdTpValue,
                                    final String identTpKey, final String identTpValue,
                                    final String identNoKey, final String identNoValue, final int requestCode) {
        Map<String, Object> reqMap = new TreeMap<>();
        reqMap.put(pdTpKey, pdTpValue);
        reqMap.put(identTpKey, identTpValue);
        reqMap.put(identNoKey, identNoValue);
        sendHttp(requestCode, reqMap);
    }


    /**
     * 显示银行卡号
     * @param identNo
     * @param callback
     */
    public static void showBankCardNum(final Activity activity,final String identNo, final OnPayListener callback) {
        currentUseType = BusinessType.BUSINESS_BANKCARDMANAGER_TYPE;
        mActivity = activity;
        onPayListener = callback;
        SDKContext.showProgress(mActivity);

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_ID_CARD, identNo, "证件号码" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.IdentNo = identNo;
            // On a usable account reply, hasUserInfoDo opens the bank-card page; otherwise the
            // reply is reported unchanged.
            opnAcctInfoQry();
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }
    }


    /**
     * 开户
     * @param phoneNumber
     * @param bsnSrlNo
     * @param callback
     */
    public static void openAccount(final Activity activity,final String phoneNumber, final String bsnSrlNo,
                                   final OnPayListener callback) {
        // No progress is shown and no account query is made: this flow goes straight to the
        // account-opening H5 page.
        currentUseType = BusinessType.BUSINESS_OPENACCOUNT_TYPE;
        mActivity = activity;
        onPayListener = callback;

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_MOBILE, phoneNumber, "手机号" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, bsnSrlNo, "业务流水号" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.phoneNumber = phoneNumber;
            SDKContext.BsnSrlNo = bsnSrlNo;
            // 广播接收动态注册
            IntentFilter filter = new IntentFilter(SDKContext.broadCastReceiverID);
            // Reports success whenever the broadcast arrives. The account details are taken from
            // SDKContext at that moment as a flat map, not under an rspData key.
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Map<String, Object> map = new TreeMap<>();
                    map.put("AcctNo", SDKContext.AcctNo);
                    map.put("CrdNo", SDKContext.bankCardNo);
                    map.put("CstNm", SDKContext.CstNm);
                    map.put("IdentNo", SDKContext.IdentNo);
                    map.put("BsnTm", SDKContext.BsnTm);
                    map.put("BsnSrlNo", SDKContext.BsnSrlNo);
                    map.put("TxnSrlNo", SDKContext.TxnSrlNo);
                    map.put("ImgUrl1", SDKContext.ImgUrl1);
                    map.put("ImgUrl2", SDKContext.ImgUrl2);
                    handlePayListener(DataUtil.contractResult(true, "交易成功", map));
                }
            };
            registerResultReceiver(filter);
            mRegisterTag = true;

            SDKContext.startH5Activity(mActivity, SXContact.OPENACCOUNT_URL);
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }

    }


    /**
     * 密码管理
     * @param identNo
     * @param callback
     */
    public static void pswdManager(final Activity activity,final String identNo, final OnPayListener callback) {
        currentUseType = BusinessType.BUSINESS_PSWDMANAGER_TYPE;
        mActivity = activity;
        onPayListener = callback;
        SDKContext.showProgress(mActivity);

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_ID_CARD, identNo, "证件号码" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.IdentNo = identNo;
            // The password page opens only when the account query returns a usable account.
            opnAcctInfoQry();
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }
    }


    /**
     * 初始化
     * @param appID
     * @param sign
     * @param randomNum
     * @param callback
     */
    public static void initSDK(final Activity activity,final String appID, final String sign,
                               final String randomNum, final OnPayListener callback) {
        // No progress is shown for initialization, and no receiver is registered.
        currentUseType = BusinessType.BUSINESS_INITSDK_TYPE;
        mActivity = activity;
        onPayListener = callback;

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, appID, "appID" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, sign, "签值" + "不合法"));
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, randomNum, "随机数" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.appID = appID;
            SDKContext.sign = sign;
            SDKContext.randomNum = randomNum;
            // No request map is passed, so MyThread's initSDK case hands null to approveDev.
            sendHttp(initSDK, null);
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }

    }


    /**
     * 获取用户手机相关信息
     * @param callback
     */
    public static void getphoneInformation(final Activity activity,final OnPayListener callback) {
        currentUseType = BusinessType.BUSINESS_PHONEINFORMATION_TYPE;
        mActivity = activity;
        onPayListener = callback;
        // No validation: MyThread collects device data and reports it through MyHandler.
        sendHttp(getphoneInformation, null);
    }


    /**
     * 销户操作
     * @param acctNo
     * @param identNo
     * @param bsnSrlNo
     * @param callback
     */
    public static void closeAccount(final Activity activity,final String acctNo, final String identNo, final String bsnSrlNo,
                                    final OnPayListener callback) {
        currentUseType = BusinessType.BUSINESS_CLOSEACCOUNT_TYPE;
        mActivity = activity;
        onPayListener = callback;
        SDKContext.showProgress(mActivity);

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_ID_CARD, identNo, "身份证号码" + "不合法"));
        // acctNo is not validated here, only the identity number and the business serial number.
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, bsnSrlNo, "业务流水号" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            SDKContext.AcctNo = acctNo;
            SDKContext.IdentNo = identNo;
            SDKContext.BsnSrlNo = bsnSrlNo;
            // 广播接收动态注册
            IntentFilter filter = new IntentFilter(SDKContext.broadCastReceiverID);
            // The result carries the business and reference numbers, plus the return code and
            // message, all read from SDKContext at broadcast time.
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Map<String, Object> map = new TreeMap<>();
                    Map<String, Object> rspData = new TreeMap<>();

                    rspData.put("BsnSrlNo", SDKContext.BsnSrlNo);// 业务流水号
                    rspData.put("RefNo", SDKContext.RefNo);// 查询参考号
                    map.put("returnCode", SDKContext.TxnRetCd);
                    map.put("returnMsg", SDKContext.TxnRetMsg);
                    if (!StringUtil.isEmpty(rspData)) {
                        map.put("rspData", GsonUtil.instance().map2JSONObject(rspData));
                    } else {
                        map.put("rspData", new JSONObject());
                    }
                    handlePayListener(map);
                }
            };
            registerResultReceiver(filter);
            mRegisterTag = true;
            opnAcctInfoQry();
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }

    }


    /**
     * 更新license
     * @param license
     * @param callback
     */
    public static void updateLicense(final String license, final OnPayListener callback) {
        // Neither the activity nor currentUseType is set. The result is reported synchronously on
        // the caller's thread.
        onPayListener = callback;

        List<RegexModel> list = new ArrayList<>();
        list.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, license, "license" + "不合法"));

        String errorMsg = RegexUtil.regexMany(list);
        if (errorMsg == null) {
            // Only SDKConfig.License changes; nothing is sent over the network.
            SDKConfig.License = license;
            handlePayListener(DataUtil.contractResult(true, "更新成功", new TreeMap<String, Object>()));
        } else {
            handlePayListener(SXNormalBusiness.instance().getErrorParamsResponse(errorMsg));
        }
    }

    private static void registerResultReceiver(IntentFilter filter) {
        // A receiver an earlier flow left registered (its page closed without a result) goes
        // first, so one broadcast answers only the current flow, once.
        if (mRegisterTag) {
            try {
                // Unregistering a receiver that is no longer registered throws
                // IllegalArgumentException; failures are only logged, so registration still
                // proceeds.
                mReceiverActivity.unregisterReceiver(mRegisteredReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Remembered so that a later unregister goes to the same activity, even after mActivity
        // has moved to another flow's activity.
        mRegisteredReceiver = mBroadcastReceiver;
        mReceiverActivity = mActivity;
        // RECEIVER_NOT_EXPORTED exists from API 33. With it, only broadcasts from this app reach
        // the receiver. handlePayListener unregisters it through mReceiverActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * Each call starts a new thread with no cancellation, so a response for an earlier flow can
     * still arrive after a new flow has started.
     */
    private static void sendHttp(final int requestCode, final Map<String, Object> reqMap) {
        new MyThread(requestCode, reqMap).start();
    }


    /**
     * Runs one request off the caller's thread and hands the result map to mHandler; resultMap
     * stays null for a code that has no case.
     */
    static class MyThread extends Thread {

        private int requestCode;
        private Map<String, Object> reqMap;

        public MyThread(int requestCode, Map<String, Object> reqMap) {
            this.requestCode = requestCode;
            this.reqMap = reqMap;
        }

        @Override
        public void run() {
            super.run();
            Map<String, Object> resultMap = null;
            switch (requestCode) {
                case 0:
                    resultMap = SDKBusinessApi.instance().initSDK(SDKContext.getSignReqMap());
                    break;
                case TYZDOpnAcctInfoQry:
                    // 开户信息查询
                    resultMap = SXBankApi.instance().TYZDOpnAcctInfoQry(reqMap);
                    break;
                case WDAcctBalMsgQry:
                    // 钱包余额查询
                    resultMap = SXBankApi.instance().WDAcctBalMsgQry(reqMap);
                    break;
                case getphoneInformation:
                    // 获取手机数据
                    reqMap = new TreeMap<String, Object>();
                    reqMap.put("DeviceId", DeviceHelper.getDeviceId());
                    reqMap.put("DeviceName", DeviceHelper.getDeviceName());
                    reqMap.put("IP", DeviceHelper.getIpAddress(SDKContext.getContext()));
                    reqMap.put("MAC", StringUtil.isEmpty(DeviceHelper.getMac()) ? DeviceHelper.getDeviceId() : DeviceHelper.getMac());
                    reqMap.put("PackageName", DeviceHelper.getAPPPackageName());
                    resultMap = DataUtil.contractResult(true, "获取手机数据成功", reqMap);
                    break;
                case initSDK:
                    // 初始化
                    SDKContext.initSDK = true;
                    resultMap = SXBankApi.instance().approveDev(reqMap);
                    DataUtil dataUtil = new DataUtil(resultMap);
                    // On success the returned appAccessToken is stored for later calls. Either way
                    // the caller gets only a fixed success or failure message with empty data.
                    if (dataUtil.isSuccess()) {
                        TokenMananger.instance().setAppAccessToken((String) resultMap.get("appAccessToken"));
                        resultMap = DataUtil.contractResult(true, "初始化SDK成功", new TreeMap<String, Object>());
                    } else {
                        resultMap = DataUtil.contractResult(false, "初始化SDK失败", new TreeMap<String, Object>());
                    }
                    break;
            }

            // Message.obtain reuses a pooled message; obj carries the result map and arg1 the
            // request code, which MyHandler switches on.
            Message message = Message.obtain();
            message.obj = resultMap;
            message.arg1 = requestCode;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Decides the next step for each response on mHandler's looper.
     */
    static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Map<String, Object> map = (Map<String, Object>) message.obj;
            switch (message.arg1) {
                case TYZDOpnAcctInfoQry:
                    DataUtil accountResult = new DataUtil(map);
                    // Cancel, parameter, sign and timeout codes end the flow at once with the raw
                    // response; any other code is treated as an account answer.
                    if (StringUtil.isExist(accountResult.getReturnCode(), SDKConfig.HTTP_CANCEL_ERRORCODE,
                            SDKConfig.HTTP_PARAMSERROR_ERRORCODE, SDKConfig.HTTP_SIGN_ERRORCODE,
                            SDKConfig.HTTP_TIMEOUT_ERRORCODE)){
                        handlePayListener(map);
                    }else {
                        SDKContext.dismessProgress();
                        // A success with empty rspData counts as having no account, so the raw
                        // reply is reported instead of a page being opened.
                        if (accountResult.isSuccess() && !StringUtil.isEmpty(accountResult.getRspData())) {
                            // Loads the reply into SDKContext before hasUserInfoDo acts on it.
                            SDKContext.obtUserInfo(accountResult);
                            hasUserInfoDo();
                        } else {
                            noUserInfoDo(map);
                        }
                    }

                    break;
                case WDAcctBalMsgQry:
                    // Only payment uses the balance; for any other business type the response is
                    // passed straight to the caller.
                    if (currentUseType == BusinessType.BUSINESS_PAY_TYPE) {
                        DataUtil balanceResult = new DataUtil(map);
                        if (balanceResult.isSuccess()) {
                            SDKContext.dismessProgress();
                            // AvlblBal is read from rspData and added to orderInfo so PayDialog
                            // can show it; the dialog then reports through the same onPayListener.
                            orderInfo.put("AvlblBal", balanceResult.getRspData().getString("AvlblBal"));
                            PayDialog payDialog = new PayDialog(mActivity, orderInfo);
                            payDialog.setOnPayListener(onPayListener);
                            payDialog.show();
                        } else {
                            handlePayListener(map);
                        }
                    } else {
                        handlePayListener(map);
                    }

                    break;
                // These results are already in their final form as MyThread built them.
                case getphoneInformation:
                case initSDK:
                    handlePayListener(map);
                    break;

            }

        }

    }


    /**
     * Reports the account reply unchanged, which ends the flow.
     */
    private static void noUserInfoDo(Map<String, Object> map) {
        handlePayListener(map);
    }

    /**
     * Runs after a usable account reply and picks the next step from currentUseType: an H5 page
     * for most types, a balance query for payment, and nothing for account opening, initialization
     * or phone information.
     */
    private static void hasUserInfoDo() {
        switch (currentUseType) {
            case BUSINESS_OPENACCOUNT_TYPE:
                break;
            case BUSINESS_BANKCARDMANAGER_TYPE:
                SDKContext.dismessProgress();
                SDKContext.startH5Activity(mActivity, SXContact.SHOWBNKCARD_URL);
                break;
            case BUSINESS_PAY_TYPE:
                // Progress was already dismissed in MyHandler before this query; its reply comes
                // back under WDAcctBalMsgQry.
                Map<String, Object> reqMap = new TreeMap<>();
                reqMap.put("AcctNo", SDKContext.AcctNo);
                reqMap.put("PdTp", "01020002");
                sendHttp(WDAcctBalMsgQry, reqMap);
                break;
            case BUSINESS_PSWDMANAGER_TYPE:
                SDKContext.dismessProgress();
                SDKContext.startH5Activity(mActivity, SXContact.PSWDMGT_URL);
                break;
            case BUSINESS_WITHDRAWALS_TYPE:
                SDKContext.dismessProgress();
                SDKContext.startH5Activity(mActivity, SXContact.WITHDRAWALS_URL);
                break;
            case BUSINESS_RECHARGE_TYPE:
                SDKContext.dismessProgress();
                // A rapid repeat returns without opening the page and without reporting, so the
                // registered receiver stays in place.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                SDKContext.startH5Activity(mActivity, SXContact.RECHARGE_URL);
                break;
            case BUSINESS_CLOSEACCOUNT_TYPE:
                SDKContext.dismessProgress();
                SDKContext.startH5Activity(mActivity, SXContact.CLOSEACCOUNT_URL);
                break;
            default:
                break;
        }

    }

    /**
     * Single exit for a result: it hides progress, calls the callback if one is set, then
     * unregisters the result receiver from the activity it was registered on. Every call ends a
     * pending receiver, including a call from updateLicense or from another flow's response.
     */
    private static void handlePayListener(Map<String, Object> map) {
        SDKContext.dismessProgress();
        if (onPayListener!=null){
            onPayListener.onPayResult(map);
        }

        if (selectBusinessDialog != null) {
            selectBusinessDialog = null;
        }
        // Unregistering after the callback means one broadcast yields at most one result;
        // resetting the flag stops the next registerResultReceiver from unregistering again.
        if (mBroadcastReceiver != null && mRegisterTag) {
            try {
                mReceiverActivity.unregisterReceiver(mRegisteredReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRegisterTag = false;
        }
    }


}
