/*
 * Holds the SDK's process-wide state in static fields: the app ID and key set by init, the chosen
 * sign and encryption types, the application context, and customer and card data copied from
 * server replies by obtUserInfo. It also offers helpers that depend on the stored context: reading
 * assets, showing a reused Toast, launching SDKH5Activity, and showing or dismissing a shared
 * progress dialog controlled by two flags. init must run before any helper that uses mContext, and
 * clearData resets the context, app ID, key and token.
 */
package szxx.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.api.EncryptType;
import szxx.sdk.api.SignType;
import szxx.sdk.business.api.SDKBusinessApi;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.log.CashHandler;
import szxx.sdk.log.LogFactory;
import szxx.sdk.token.TokenMananger;
import szxx.sdk.ui.SDKH5Activity;
import szxx.sdk.ui.SDKH5JsObject;
import szxx.sdk.ui.dialog.ProgressViewDialog;
import szxx.sdk.ui.httpresult.DataUtil;
import szxx.sdk.util.DeviceHelper;
import szxx.sdk.util.StringUtil;

/**
 * 作用:
 * 存储上下文
 */
public class SDKContext {

    public static String appID;

    public static String secretKey;

    public static String ASEKEY;

    /**
     * Defaults to MD5 until setSignType changes it.
     */
    public static SignType mSignType = SignType.MD5;

    /**
     * Defaults to NONE until setEncryptType changes it.
     */
    public static EncryptType mEncryptType = EncryptType.NONE;

    public static Thread.UncaughtExceptionHandler mCashHandler;

    /**
     * Set by init and cleared by clearData; the asset, Toast and H5 helpers all read it.
     */
    private static Context mContext = null;

    /**
     * One Toast is reused, so a new message replaces the shown text instead of queueing another
     * toast.
     */
    private static Toast mToast = null;

    // 广播Action
    public static String broadCastReceiverID = "sxbank_notifaction_receiver";

    public static ProgressViewDialog mProgress = null;

    public static boolean initSDK = false;

    private static boolean progress_flag = false;

    /**
     * True from dialog creation until dismissal; while it is set, showProgress keeps the existing
     * dialog even when called from another activity.
     */
    private static boolean progress_init_flag = false;

    public static JSONArray CrdNoList; //卡列表
    public static String CstGndTp;     //旧客登录客户性别
    public static String CstNm;        //旧客登录客户姓名
    public static String CstNo;        //旧客登录客户号
    public static String AcctNo;       //旧客登录账号
    public static String FamAdr;       //旧客登录地址
    public static String AgrmNo;       //返回协议号
    public static String BsnSrlNo;     //旧客登录业务流水号
    public static String TxnSrlNo;     //旧客登录请求流水号
    public static String TxnRetCd;     //旧客登录返回码
    public static String TxnRetMsg;    //旧客登录返回消息
    public static String randomNum;    //随机串
    public static String OrSrlNo;     //原请求流水号
    public static String IdentCrdVldDt;//旧客登录身份证有效期限
    public static String IssuOfcNm;    //旧客登录身份证发证机关
    public static String BsnTm;        //旧客登录业务时间
    public static String TxnAmt;       //旧客登录交易金额
    public static String CerSrlNo;      //旧客登录证书序列号
    public static String RefNo;   //旧客登录交易参考号
    public static String ImgUrl1;     //版式协议文件地址
    public static String ImgUrl2;     //旧客人像签名地址
    public static String phoneNumber; //手机号
    public static String IdentNo;     //证件号码
    public static String sign;        //初始化签值

    public static void init(Context context, String appID, String secretKey) {

        mContext = context;

        SDKContext.appID = appID;

        SDKContext.secretKey = secretKey;

        // Installs the crash handler with the stored context, so mContext must be assigned first.
        CashHandler.instance().init(mContext);
    }

    public static Context getContext() {

        return mContext;
    }

    public static void setCashHandler(Thread.UncaughtExceptionHandler cashHandler) {

        mCashHandler = cashHandler;
    }

    public static void setSignType(SignType signType) {

        mSignType = signType;
    }

    public static void setEncryptType(EncryptType encryptType) {

        mEncryptType = encryptType;
    }

    public static void clearData() {

        mContext = null;

        appID = null;

        secretKey = null;

        // Also drops the stored token; the sign and encrypt types and the customer fields keep
        // their values.
        TokenMananger.instance().clearToken();
    }

    /**
     * 获取assets路径下文件
     */
    public static String getFromAssets(String fileName) {

        String result = "";

        // try-with-resources closes the stream; any failure is printed and the empty string is
        // returned.
        try (InputStream in = mContext.getAssets().open(fileName)) {

            int length = in.available();

            byte[] buffer = new byte[length];

            in.read(buffer);

            result = new String(buffer, "UTF-8");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取assets输入流
     */
    public static InputStream getStreamFromAssets(String fileName) {

        // Returns null if opening the asset fails; the caller owns a returned stream and must
        // close it.
        InputStream in = null;

        try {

            in = mContext.getAssets().open(fileName);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return in;
    }

    /**
     * 显示Toast
     */
    public static void showToast(String message) {

        if (mToast == null) {

            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);

        } else {

            mToast.setText(message);
        }

        mToast.show();
    }

    /**
     * 启动内置浏览器
     */
    public static void startH5Activity(Activity activity, String url) {

        // The intent is built from the stored context but started from the given activity;
        // overridePendingTransition(0, 0) turns off the transition animation.
        Intent intent = new Intent(mContext, SDKH5Activity.class);

        intent.putExtra(SDKH5Activity.web_url, url);

        activity.startActivity(intent);

        activity.overridePendingTransition(0, 0);
    }

    public static void startH5Activity(Activity activity, String from, String url) {

        Intent intent = new Intent(mContext, SDKH5Activity.class);

        intent.putExtra(SDKH5Activity.web_url, url);

        intent.putExtra(SDKH5Activity.web_from, from);

        activity.startActivity(intent);

        activity.overridePendingTransition(0, 0);
    }

    /**
     * 显示加载进度条
     */
    public static void showProgress(Activity activity) {

        LogFactory.d(SDKBusinessApi.class.getSimpleName(), "show progress dialog");

        LogFactory.d(SDKH5JsObject.class.getSimpleName(), "flag()" + progress_flag);

        // A new dialog is made when none exists, or when it belongs to another activity and
        // neither flag is set. For example, after dismessProgress both flags are false, so a call
        // from a new activity replaces the dialog.
        if (mProgress == null || (mProgress.getOwnerActivity() != activity && !progress_flag && !progress_init_flag)) {

            mProgress = new ProgressViewDialog(activity);

            mProgress.setTitle("加载中...");

            progress_flag = true;

            progress_init_flag = true;

            LogFactory.d(SDKH5JsObject.class.getSimpleName(), "init()");
        }

        // A freshly made dialog is not showing yet, so it is shown here.
        if (!mProgress.isShowing() || !progress_flag) {

            LogFactory.d(SDKH5JsObject.class.getSimpleName(), "show()");

            mProgress.show();

            progress_flag = true;
        }
    }

    /**
     * 关闭加载进度条
     */
    public static void dismessProgress() {

        LogFactory.d(SDKBusinessApi.class.getSimpleName(), "dismiss progress dialog");

        // Dismisses when a dialog is showing or progress_flag is set, then resets both flags so
        // the next showProgress may build a new dialog.
        if ((mProgress != null && mProgress.isShowing()) || progress_flag) {

            LogFactory.d(SDKH5JsObject.class.getSimpleName(), "dismiss()");

            mProgress.dismiss();

            progress_flag = false;

            progress_init_flag = false;
        }
    }

    /**
     * 获取随机数
     */
    public static String getRandom(int length) {

        // Each character is picked uniformly from 36 lowercase letters and digits, so length 6
        // yields six such characters; zero or a negative length gives an empty string.
        SecureRandom random = new SecureRandom();

        StringBuffer sb = new StringBuffer();

        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";

        for (int i = 0; i < length; i++) {

            int number = random.nextInt(chars.length());

            sb.append(chars.charAt(number));
        }

        return sb.toString();
    }

    public static Map<String,Object> getSignReqMap(){

        // A TreeMap keeps keys in natural order, so entries always come out alphabetically, e.g.
        // appID, then applicationID, then sdkDesc.
        Map<String,Object> tempMap = new TreeMap<>();

        tempMap.put("appID",SDKContext.appID);

        tempMap.put("sdkType", SDKConfig.type);

        tempMap.put("sdkVersion", SDKConfig.version);

        tempMap.put("sdkDesc", SDKConfig.desc);

        tempMap.put("sdkIP", DeviceHelper.getIpAddress(SDKContext.getContext()));

        tempMap.put("sdkImei", DeviceHelper.getDeviceId());

        tempMap.put("sdkOsVersion", DeviceHelper.getSysVersion());

        tempMap.put("applicationID", DeviceHelper.getAPPPackageName());

        return tempMap;
    }

    /**
     * 用户信息存入
     */
    public synchronized static void obtUserInfo(DataUtil dataUtil) {

        // Reads the customer number, account and mobile number, then scans AcctDtlArry; the last
        // entry whose MainCrdFlg is "Y" sets CstNm and bankCardNo. If the array is absent or
        // empty, CrdNoList and those card fields keep their earlier values. Synchronizing on the
        // class keeps two calls from interleaving these writes.
        JSONObject dataInfo = dataUtil.getRspData();

        SDKContext.CstNo = dataInfo.getString("CstNo");

        SDKContext.AcctNo = dataInfo.getString("AcctNo");

        SDKContext.phoneNumber = dataInfo.getString("MblNo");

        if (dataInfo.getJSONArray("AcctDtlArry") != null && dataInfo.getJSONArray("AcctDtlArry").size()>0) {

            SDKContext.CrdNoList = dataInfo.getJSONArray("AcctDtlArry");

            for (int i = 0; i < SDKContext.CrdNoList.size(); i++) {

                JSONObject jsonObj = SDKContext.CrdNoList.getJSONObject(i);

                if (!StringUtil.isEmpty(jsonObj.getString("MainCrdFlg")) && "Y".equals(jsonObj.getString("MainCrdFlg"))) {

                    SDKContext.CstNm = jsonObj.getString("CstNm");

                    SDKContext.bankCardNo = jsonObj.getString("CrdNo");
                }
            }
        }
    }


    /**
     * Written only by obtUserInfo from the main card entry.
     */
    public static String bankCardNo;   //当前操作账号卡号
}
