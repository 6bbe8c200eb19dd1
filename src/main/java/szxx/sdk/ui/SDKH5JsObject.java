/*
 * Bridges an H5 page in a BridgeWebView to native banking requests, card and face scanners, and
 * dialogs. JS requests enter through sendHttpRequest as JSON holding a numeric id in
 * distinationNum and a data object. sync starts a MyThread that does the work for that id, mostly
 * an SXBankApi call, and posts the result wrapped in MessageAttr to MyHandler. MyHandler switches
 * on the same id to answer the JS callback, open a scanner or dialog, or close the activity.
 * Scanner launches store the JS callback in mSelfCallBackFunction so onActivityResult can answer
 * it later. Results are also copied into static SDKContext fields that later requests read, and a
 * successful face check (999004) chains into a follow-up request chosen by currentJsPort.
 */
package szxx.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.megvii.bankcardlib.BankCardScanActivity;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;

import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.base.SDKContext;
import szxx.sdk.log.LogFactory;
import szxx.sdk.password.PassGuardUtil;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.ui.dialog.ErrorDialog;
import szxx.sdk.ui.dialog.OnEnterBtnListener;
import szxx.sdk.ui.dialog.pay.PswdDialog;
import szxx.sdk.ui.httpresult.DataUtil;
import szxx.sdk.util.CommonUtils;
import szxx.sdk.util.ImageUtil;
import szxx.sdk.util.ResourceUtil;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

/**
 * Implements OnEnterBtnListener so that a dialog's confirm button can finish the activity through
 * exit().
 */
public class SDKH5JsObject implements OnEnterBtnListener {
    private static final String TAG = "SDKH5JsObject";
    private BridgeWebView mWebView;
    private SDKH5Activity mActivity;
    /**
     * Set only when a scanner activity is launched; onActivityResult and the face-check chain
     * reply through it, so a second launch before a result returns replaces the earlier callback.
     */
    private CallBackFunction mSelfCallBackFunction;//本方法回调函数
    /**
     * Assigned from distinationNum on every JS request; read in the 999004 case to choose the
     * follow-up request after a face check.
     */
    private int currentJsPort;//当前方法唯一标识
    /**
     * Assigned only by the 600002 branch of MyThread; sent again as the request body after a
     * successful face check.
     */
    private Map<String, Object> currentReqMap;//当前方法请求参数
    private Context mContext;
    private String webFrom;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * they must stay distinct.
     */
    private static final int PAGE_INTO_LIVENESS = 100;//页面跳入到活体检测标识
    private static final int INTO_IDCARDSCAN_PAGE = 101;//页面跳入到身份证识别标识
    private static final int INTO_BANKCARD_PAGE = 102;//页面跳入到银行卡识别标识

    /**
     * Field initializers run before this body, so mHandler is created on the constructing thread
     * and binds to its looper; construct on the main thread so MyHandler can show dialogs and
     * start activities.
     */
    public SDKH5JsObject(Context context, SDKH5Activity activity, BridgeWebView webView) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;
    }

    /**
     * Rebinds the same three references as the constructor and also stores pk in webFrom;
     * synchronized, so two rebinds on this object cannot interleave their assignments.
     */
    public synchronized void setPublicKey(Context context, SDKH5Activity activity, BridgeWebView webView, String pk) {
        this.mWebView = webView;
        this.mActivity = activity;
        this.mContext = context;
        this.webFrom = pk;
    }

    /**
     * js功能的入口,js调用本地的方法,以JSON格式传入
     *
     * @param data
     * @param function
     */
    public void sendHttpRequest(String data, CallBackFunction function) {
        // Expects JSON like {"distinationNum":"310001","data":{...}}; input without distinationNum
        // is dropped without any callback to JS.
        LogFactory.d(TAG, "data from js = " + data);
        // OrderedField keeps the incoming key order in the parsed object.
        JSONObject jsonObject = JSON.parseObject(data, Feature.OrderedField);
        if (jsonObject.containsKey("distinationNum")) {
            // Integer.valueOf throws NumberFormatException on a non-numeric id, so such a request
            // never reaches sync.
            int id = Integer.valueOf(jsonObject.getString("distinationNum"));
            currentJsPort = id;
            JSONObject object = jsonObject.getJSONObject("data");
            // The default PdTp is added only when the page sent none, so a value supplied by the
            // caller wins.
            if(!object.containsKey("PdTp")){
                object.put("PdTp","01020002");
            }
            // Converted through JSON into a plain Map; MyThread's branches then add their default
            // keys into this same map.
            Map<String, Object> maps = GsonUtil.instance().json2Map(object.toJSONString());
            sync(id, maps, function);
        }
    }


    /**
     * Steps back in WebView history only when there is an entry; otherwise nothing happens.
     */
    private void back() {
        if (mWebView.canGoBack() == true) {
            mWebView.goBack();
        }
    }

    /**
     * Finishes the host activity with RESULT_OK and an empty result intent after dismissing any
     * progress dialog. mActivity is cleared afterwards, which is why the 400006 case checks it for
     * null.
     */
    public void exit() {
        SDKContext.dismessProgress();
        Intent intent = new Intent();
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
        mActivity=null;
    }

    /**
     * A showing progress dialog takes the back key first; otherwise the page's closeSdk handler is
     * asked to close, with empty data and no reply expected.
     */
    public void onBackKeydown() {
        if (SDKContext.mProgress != null && SDKContext.mProgress.isShowing()) {
            SDKContext.dismessProgress();
        } else {
            mWebView.callHandler("closeSdk", "", null);
        }
    }

    /**
     * 回调js方法
     *
     * @param function
     * @param object
     */
    public void callBackFunction(CallBackFunction function, Map object) {
        // A null callback skips the reply; otherwise the map is serialized to JSON and handed to
        // the JS side.
        if (function != null) {
            String json = GsonUtil.instance().map2Json(object);
            LogFactory.d(TAG, "callback to js = " + json);
            function.onCallBack(json);
        }
    }

    /**
     * 本地调用js方法(方法名字，参数个体)
     *
     * @param methodName
     * @param param
     */
    public void callJsFunction(String methodName, String param) {
        // The reply callback ignores whatever the page returns, so this call is fire-and-forget.
        mWebView.callHandler(methodName, param, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * Joins all params into one quoted argument, so pieceJs(w, "f", "a", "b") loads
     * javascript:f('a,b'). At least one param is needed, because with none substring(0, -1)
     * throws.
     */
    public void pieceJs(WebView webView, String methodName, String... param) {
        String par = "";
        for (String str : param) {
            par += str + ",";
        }
        invokeJS(webView, "javascript:" + methodName + "('" + par.substring(0, par.length() - 1) + "')");
    }

    private void invokeJS(WebView webView, String jsStr) {
        // Posted to the UI thread because WebView methods must run there, and callers may be on a
        // worker thread.
        mActivity.runOnUiThread(new MyRunnable(webView, jsStr));
    }

    @Override
    public void onBtnListener() {
        // Confirm on any dialog that reports to this listener ends the SDK activity.
        exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A missing intent or any non-OK result code goes to the pending callback as a failure
        // with the message 用户已取消 and an empty data map.
        if ((intent == null) || (resultCode != Activity.RESULT_OK)) {
            callBackFunction(mSelfCallBackFunction, DataUtil.contractResult(false, "用户已取消", new TreeMap<String, Object>()));
        } else {
            LogFactory.d(TAG, "onActivityResult code: " + requestCode);
            if (requestCode == INTO_IDCARDSCAN_PAGE) {//调用到身份证识别界面的处理方式
                int orientation   = intent.getIntExtra("side",0);
                byte[] idcardImg  = intent.getByteArrayExtra("idcardImg");
                // The scanner returns the card image as encoded bytes. They are decoded and
                // re-encoded as Base64 for the page, and the bitmap is recycled once encoded.
                Bitmap image = BitmapFactory.decodeByteArray(idcardImg, 0, idcardImg.length);
                String certificadoImage = ImageUtil.bitmapToBase64(image);
                image.recycle();
                Map<String,Object> parameter = new TreeMap<>();
                parameter.put("IdcardImg",certificadoImage);
                callBackFunction(mSelfCallBackFunction, DataUtil.contractResult(true, "", parameter));
            }else if (requestCode == PAGE_INTO_LIVENESS){
                //活体检测界面返回，将加密之后的数据传给服务器校验
                String result = intent.getStringExtra("result");
                // The liveness result is a JSON string whose resultcode is compared with the
                // resource id of the string named verify_success.
                JSONObject jsonObject = GsonUtil.instance().object2JSONObject(result);
                int livenessResultCode = jsonObject.getIntValue("resultcode");
                if (livenessResultCode == ResourceUtil.getIdByName(SDKContext.getContext(), ResourceUtil.string, "verify_success")) {
                    //活体检测成功，回传给h5的参数
                    Map<String,byte[]> images = (Map<String, byte[]>) intent.getSerializableExtra("images");
                    // On success, the best frame is sent together with the customer name and ID
                    // stored earlier by the 100002 or 600002 branch of MyThread as face-check
                    // request 999004. MyHandler handles that reply and decides whether to answer
                    // the page or chain a further request.
                    byte[] faceImage = images.get("image_best");
                    Bitmap bestBitmap = BitmapFactory.decodeByteArray(faceImage, 0, faceImage.length);
                    String bestBase64 = ImageUtil.bitmapToBase64(bestBitmap);
                    Map<String,Object> map = new TreeMap<>();
                    map.put("Photo",bestBase64);
                    map.put("CstNm",SDKContext.CstNm);
                    map.put("IdentNo",SDKContext.IdentNo);
                    bestBitmap.recycle();
                    // map was just built without PdTp, so the default is always added here.
                    if (!map.containsKey("PdTp")){
                        map.put("PdTp","01020002");
                    }
                    sync(999004, map, mSelfCallBackFunction);
                    // Progress stays visible while the face check runs on the worker thread.
                    SDKContext.showProgress(mActivity);
                }else {
                    // A failed check shows the returned message and offers a retry. The retry
                    // relaunches the liveness screen with the same request code, so its result
                    // comes back through this branch; the negative button only closes the dialog.
                    String resultMsg = jsonObject.getString("result");
                    SDKContext.showToast(resultMsg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("温馨提示");
                    builder.setMessage("人脸识别失败，是否重新进行?");
                    builder.setView(null);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.startActivityForResult(new Intent(mActivity, LivenessActivity.class), PAGE_INTO_LIVENESS);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }else if (requestCode == INTO_BANKCARD_PAGE){//调用到银行卡识别界面的处理方式
                // Only the recognized card number is passed back to the page, under bankCardNum.
                String bankCardNo = intent.getStringExtra("bankNum");
                Map<String,Object> map = new TreeMap<>();
                map.put("bankCardNum",bankCardNo);
                callBackFunction(mSelfCallBackFunction, DataUtil.contractResult(true, "", map));
            }
        }
    }

    /**
     * 在子线程中处理请求，结果交给MyHandler处理
     */
    public void sync(final int what, final Map<String, Object> reqMap, CallBackFunction function) {
        // Each call starts a new thread, so overlapping requests can run at the same time and
        // their results reach MyHandler in completion order.
        new MyThread(what, reqMap, function).start();
    }

    private void startBankCard(Map<String, Object> reqMap, CallBackFunction callBackFunction) {
        // A rapid second tap returns without launching the scanner or answering the JS callback.
        if (CommonUtils.isFastDoubleClick()){
            return;
        }
        // Stored before launching so onActivityResult can reply to this request.
        mSelfCallBackFunction = callBackFunction;
        Intent intent = new Intent(mActivity, BankCardScanActivity.class);
        intent.putExtra("key_isdebuge",false);
        intent.putExtra("key_isallcard",true);
        intent.putExtra("key_isVERTICAL",false);
        mActivity.startActivityForResult(intent, INTO_BANKCARD_PAGE);
    }

    private void startIdCard(Map<String, Object> reqMap, CallBackFunction callBackFunction) {
        if (CommonUtils.isFastDoubleClick()){
            return;
        }
        mSelfCallBackFunction=callBackFunction;
        // side must arrive as a numeric String; a missing key or a value of another type throws
        // here, before the scanner starts.
        int orientation = Integer.valueOf((String) reqMap.get("side"));
        Intent intent = new Intent(mActivity, IDCardScanActivity.class);
        intent.putExtra("side",orientation);
        intent.putExtra("isvertical",false);
        mActivity.startActivityForResult(intent,INTO_IDCARDSCAN_PAGE);

    }

    /**
     * reqMap is not read here (it is null for 600002), because the customer data for the later
     * face check was already stored in SDKContext by MyThread.
     */
    private void startFaceIdentify(Map<String, Object> reqMap, CallBackFunction callBackFunction) {
       if (CommonUtils.isFastDoubleClick()){
            return;
       }
        mSelfCallBackFunction = callBackFunction;
        mActivity.startActivityForResult(new Intent(mActivity, LivenessActivity.class), PAGE_INTO_LIVENESS);
    }

    /**
     * A non-empty password other than "cancel" is returned both as the result message and under
     * TrsPwd, and the dialog stays open. An empty value or "cancel" closes the dialog and progress
     * without any reply.
     */
    private void showPswdDialog(final CallBackFunction callBackFunction) {
        final PswdDialog pswdDialog = new PswdDialog(mActivity);
        pswdDialog.setPswdGetListener(new PswdDialog.OnPswdGetlListener() {
            @Override
            public void pswdComplete(String pswdStr, String errMsg) {
                LogFactory.d(TAG, "pswdStr == null : " + StringUtil.isEmpty(pswdStr));
                if (!StringUtil.isEmpty(pswdStr) && !pswdStr.equals("cancel")) {
                    Map<String, Object> map = new TreeMap<String, Object>();
                    map.put("TrsPwd", pswdStr);
                    callBackFunction(callBackFunction, DataUtil.contractResult(true, pswdStr, map));
                    return;
                }
                pswdDialog.dismiss();
                SDKContext.dismessProgress();
            }
        });
        pswdDialog.show();
    }

    /**
     * Loads a javascript: URL into the given WebView, which runs the script in the current page;
     * created through invokeJS, so it executes on the UI thread.
     */
    class MyRunnable implements Runnable {
        private WebView webView;
        private String jsStr;

        public MyRunnable(WebView webView, String jsStr) {
            this.webView = webView;
            this.jsStr = jsStr;
        }

        @Override
        public void run() {
            LogFactory.d(TAG, "jsStr = " + jsStr);
            webView.loadUrl(jsStr);
        }

    }

    /**
     * Runs on the looper mHandler was created on and receives one message per MyThread run;
     * attr.getWhat() carries the same id the request was started with.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageAttr attr = (MessageAttr) msg.obj;
            // map is whatever MyThread produced; ids that have no case there, as well as 600002
            // and 900001, arrive with a null map.
            Map<String, Object> map = attr.getMap();
            final CallBackFunction function = attr.getCallBackFunction();
            switch (attr.getWhat()) {
                // Ids in this group only relay the worker's result to the page. Several of them,
                // such as 100007, 110001 and 999001, have no case in MyThread and so relay a null
                // map.
                case 100001:
                    //持卡人身份核实
                case 100003:
                    //常用功能信卡BIN查询接口
                case 100004:
                    //消息通道发送验证码
                case 100007:
                case 110001:
                case 110005:
                case 210001:
                case 310001:
                    //账户余额查询
                case 320001:
                case 330001:
                    //充值公共接口
                case 340001:
                case 400003:
                    //查询随机数（样式2）
                case 500002:
                    //账户余额查询
                case 600001:
                case 700002:
                case 999001:
                case 999005:
                    //修改密码和密码重置
                    callBackFunction(function, map);
                    break;
                // The liveness license was fetched on the worker thread. Progress is dismissed
                // before the scanner opens, and the scanner's result is handled in
                // onActivityResult.
                case 100002:
                    //人脸识别
                case 600002:
                    //密码重置生物识别
                    SDKContext.dismessProgress();
                    startFaceIdentify(map, function);
                    break;
                // On success, the returned serial numbers, time and account are kept in SDKContext
                // for later requests: 500003, 800001 and 800002 send SDKContext.BsnSrlNo, and
                // 310001 and 500002 use SDKContext.AcctNo.
                case 100008:
                    DataUtil dataUtil = new DataUtil(map);
                    if (dataUtil.isSuccess()) {
                        //交易成功后的全局变量赋值
                        SDKContext.TxnSrlNo = dataUtil.getRspData().getString("TxnSrlNo");
                        SDKContext.BsnTm = dataUtil.getRspData().getString("BsnTm");
                        SDKContext.BsnSrlNo = dataUtil.getRspData().getString("BsnSrlNo");
                        SDKContext.AcctNo = dataUtil.getRspData().getString("AcctNo");
                    }
                    callBackFunction(function, map);
                    break;
                // Broadcasts the action named by SDKContext.broadCastReceiverID before finishing,
                // and sends no reply to the page.
                case 100009:
                    //关闭界面
                    Intent closeIntent = new Intent(SDKContext.broadCastReceiverID);
                    SDKContext.getContext().sendBroadcast(closeIntent);
                    exit();
                    break;
                // Returns the customer data that earlier requests left in SDKContext; for example,
                // CrdNo comes from the CrdNo of a 100008 request or the PyrAcctNo of an 800001
                // request.
                case 100011:
                    //SDKContext中的全局变量返回
                    Map<String,Object> param = new TreeMap<>();
                    param.put("MblNo",SDKContext.phoneNumber);
                    param.put("AcctNo",SDKContext.AcctNo);
                    param.put("CstNm",SDKContext.CstNm);
                    param.put("IdentNo",SDKContext.IdentNo);
                    param.put("CrdNo",SDKContext.bankCardNo);
                    param.put("CrdNoList",SDKContext.CrdNoList);
                    callBackFunction(function, DataUtil.contractResult(true, "", param));
                    break;
                // The ID-card quality license was fetched on the worker thread; the request map
                // must contain side (see startIdCard).
                case 100013:
                    //身份证识别
                    SDKContext.dismessProgress();
                    startIdCard(map, function);
                    break;
                // MyThread has no case for this id, so map is null; startBankCard does not read
                // it.
                case 100014:
                    //银行卡识别
                    startBankCard(map, function);
                    break;
                // The entered password is returned under pswdStr with the prefix "native", and an
                // empty value or "cancel" is reported as a failure with 已取消. The dialog is not
                // dismissed by this listener.
                case 200001:
                    final PswdDialog pswdDialog = new PswdDialog(mActivity);
                    pswdDialog.setPswdGetListener(new PswdDialog.OnPswdGetlListener() {
                        @Override
                        public void pswdComplete(String pswdStr, String errMsg) {
                            Map<String, Object> pswdResult = new TreeMap<String, Object>();
                            pswdResult.put("pswdStr", "native".concat(pswdStr));
                            if (StringUtil.isEmpty(pswdStr) || "cancel".equals(pswdStr)) {
                                callBackFunction(function, DataUtil.contractResult(false, "已取消", new TreeMap<String, Object>()));
                            } else {
                                callBackFunction(function, DataUtil.contractResult(true, "", pswdResult));
                            }
                        }
                    });
                    pswdDialog.show();
                    break;
                // MyThread's 400001 branch falls through and builds the random-number result, but
                // this case only closes the activity, without a reply.
                case 400001:
                    exit();
                    break;
                // Stores the queried user info in SDKContext and then reloads the page; no reply
                // is sent to the JS callback.
                case 400005:
                    //通用模块--查询信息
                    SDKContext.obtUserInfo(new DataUtil(map));
                    mWebView.reload();
                    break;
                // mActivity is null after exit(), so the progress dialog is skipped in that case,
                // but the page still gets a success reply.
                case 400006:
                    // js调用安卓提示
                    LogFactory.d(TAG, "显示等待框...");
                    if(mActivity!=null){
                        SDKContext.showProgress(mActivity);
                    }
                    callBackFunction(function, DataUtil.contractResult(true, "", new TreeMap<String, Object>()));
                    break;
                // No reply is sent for this id.
                case 400007:
                    // js调用安卓关闭提示
                    LogFactory.d(TAG, "关闭等待框...");
                    SDKContext.dismessProgress();
                    break;
                // Serial numbers are kept only on success, while the return code and message are
                // always stored, so SDKContext holds the latest withdrawal result even when it
                // failed.
                case 500003:
                    //账户提取
                    DataUtil withdrawResult = new DataUtil(map);
                    if (withdrawResult.isSuccess()) {
                        SDKContext.TxnSrlNo = withdrawResult.getRspData().getString("TxnSrlNo");
                        SDKContext.BsnTm = withdrawResult.getRspData().getString("BsnTm");
                        SDKContext.BsnSrlNo = withdrawResult.getRspData().getString("BsnSrlNo");
                    }
                    SDKContext.TxnRetCd = withdrawResult.getReturnCode();
                    SDKContext.TxnRetMsg = withdrawResult.getMsg();
                    callBackFunction(function, map);
                    break;
                case 700001:
                    callBackFunction(function, map);
                    break;
                // Unlike 500003, the serial number and time are copied here without a success
                // check.
                case 800001:
                    //快捷支付充值
                    DataUtil rechargeResult = new DataUtil(map);
                    SDKContext.TxnRetCd = rechargeResult.getReturnCode();
                    SDKContext.TxnRetMsg = rechargeResult.getMsg();
                    SDKContext.TxnSrlNo = rechargeResult.getRspData().getString("TxnSrlNo");
                    SDKContext.BsnTm = rechargeResult.getRspData().getString("BsnTm");
                    callBackFunction(function, map);
                    break;
                case 800002:
                    //账户销户
                    DataUtil closeResult = new DataUtil(map);
                    SDKContext.TxnRetCd = closeResult.getReturnCode();
                    SDKContext.TxnRetMsg = closeResult.getMsg();
                    callBackFunction(function, map);
                    break;
                // Worked trace: the page sends 600002, MyThread fetches the license and stores the
                // request, and liveness succeeds. Then 999004 succeeds and 999005 sends the stored
                // request to BGYPswdMgt, whose reply goes to the page. After 700001, the stored
                // request is sent again as 700001 with the scanner's callback. For other ids the
                // face result itself goes to the page, and a failed check is reported directly.
                case 999004:
                    //人脸识别后返回值处理
                    DataUtil faceResult = new DataUtil(map);
                    if (faceResult.isSuccess()) {
                        //人脸校验通过后，按当前请求继续调用对应接口
                        if (currentJsPort == 600002){
                            sync(999005, currentReqMap, function);
                        }else if (currentJsPort == 700001){
                            sync(700001, currentReqMap, mSelfCallBackFunction);
                        }else {
                            callBackFunction(function, map);
                        }
                    } else {
                        callBackFunction(function, map);
                    }
                    break;
                // String.valueOf turns a missing errorMsg into the text "null". Confirming only
                // dismisses the dialog, and no reply goes to the page.
                case 999007:
                    // js调用安卓 错误提示
                    final ErrorDialog dialog = new ErrorDialog(mContext, String.valueOf(map.get("errorMsg")));
                    dialog.setOnEnterBtnListener(new OnEnterBtnListener() {
                        @Override
                        public void onBtnListener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Carries a worker result together with its request id and JS callback from MyThread to
     * MyHandler through Message.obj.
     */
    private class MessageAttr {
        private CallBackFunction mCallBackFunction;
        private int what;
        private Map<String, Object> map;


        public MessageAttr(CallBackFunction callBackFunction, int what, Map<String, Object> map) {
            mCallBackFunction = callBackFunction;
            this.what = what;
            this.map = map;
        }


        public CallBackFunction getCallBackFunction() {
            return mCallBackFunction;
        }

        public void setCallBackFunction(CallBackFunction callBackFunction) {
            mCallBackFunction = callBackFunction;
        }

        public int getWhat() {
            return what;
        }

        public void setWhat(int what) {
            this.what = what;
        }

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }

    /**
     * Does the slow part of each request off the UI thread and, at the end of run, posts one
     * message to mHandler even when map stays null.
     */
    class MyThread extends Thread {
        private int what;
        private Map<String, Object> reqData;
        private CallBackFunction callBackFunction;

        public MyThread(int what, Map<String, Object> reqData, CallBackFunction callBackFunction) {
            this.what = what;
            this.reqData = reqData;
            this.callBackFunction = callBackFunction;
        }

        @Override
        public void run() {
            super.run();
            Map<String, Object> map = null;
            switch (what) {
                case 100001:
                    //持卡人身份核实
                    map = SXBankApi.instance().WDIdentCrdIdnf(reqData);
                    break;
                case 100002:
                    //人脸识别
                    String uuid1 = ConUtil.getUUIDString(mActivity);
                    Manager livnessManager1 = new Manager(mActivity);
                    livnessManager1.registerLicenseManager(new LivenessLicenseManager(mActivity));
                    livnessManager1.takeLicenseFromNetwork(uuid1);
                    if (reqData.containsKey("CstNm") && reqData.containsKey("IdentNo")){
                        SDKContext.CstNm=(String) reqData.get("CstNm");
                        SDKContext.IdentNo=(String) reqData.get("IdentNo");
                    }
                    // The request itself is passed on as the result, so the handler receives the
                    // original data.
                    map = reqData;
                    break;
                case 100003:
                    //常用功能信卡BIN查询接口
                    map = SXBankApi.instance().WDgetCrdBIN(reqData);
                    break;
                case 100004:
                    //消息通道发送验证码
                    map = SXBankApi.instance().WDSendNewMsgChannel(reqData);
                    break;
                case 100008:
                    // CrdNo is remembered for 100011. PdTp is overwritten unconditionally here,
                    // unlike the branches that fill it only when absent, and the business serial
                    // comes from SDKContext.
                    if (reqData.containsKey("CrdNo")){
                        SDKContext.bankCardNo = String.valueOf(reqData.get("CrdNo"));
                    }
                    reqData.put("PdTp","01020002");
                    reqData.put("BsnSrlNo",SDKContext.BsnSrlNo);
                    map = SXBankApi.instance().TolSXAcctOpnAcctCmbCard(reqData);
                    break;
                case 100013:
                    //身份证识别
                    String uuid0 = ConUtil.getUUIDString(mActivity);
                    Manager livnessManager0 = new Manager(mActivity);
                    livnessManager0.registerLicenseManager(new IDCardQualityLicenseManager(mActivity));
                    livnessManager0.takeLicenseFromNetwork(uuid0);
                    map = reqData;
                    break;
                // AcctNo, PdTp and Ccy are all overwritten, so values the page sent for them are
                // replaced; 500002 fills only the missing ones.
                case 310001:
                    //账户余额查询
                    reqData.put("AcctNo",SDKContext.AcctNo);
                    reqData.put("PdTp","01020002");
                    reqData.put("Ccy","CNY");
                    map = SXBankApi.instance().WDAcctBalMsgQry(reqData);
                    break;
                case 330001:
                    //充值公共接口
                    map = SXBankApi.instance().BGYH5Recharge(reqData);
                    break;
                // 400001 shares this branch; the result carries PassGuardUtil.random under
                // randomNumber.
                case 400001:
                case 400003:
                    //查询随机数（样式2）
                    Map<String, Object> passwordKeyB = new TreeMap<String, Object>();
                    passwordKeyB.put("randomNumber", PassGuardUtil.random);
                    map = DataUtil.contractResult(true, "查询随机数成功", passwordKeyB);
                    break;
                // PdTp, IdentTp and IdentNo get defaults only when the page left them out, IdentNo
                // coming from SDKContext.
                case 400005:
                    //通用模块--查询信息
                    if(!reqData.containsKey("PdTp")){
                        reqData.put("PdTp", "01020002");
                    }
                    if(!reqData.containsKey("IdentTp")){
                        reqData.put("IdentTp", "10");
                    }
                    if(!reqData.containsKey("IdentNo")){
                        reqData.put("IdentNo", SDKContext.IdentNo);
                    }
                    map = SXBankApi.instance().TYZDOpnAcctInfoQry(reqData);
                    break;
                case 500002:
                    //账户余额查询
                    if(!reqData.containsKey("AcctNo")){
                        reqData.put("AcctNo", SDKContext.AcctNo);
                    }
                    if(!reqData.containsKey("PdTp")){
                        reqData.put("PdTp", "01020002");
                    }
                    if(!reqData.containsKey("Ccy")){
                        reqData.put("Ccy", "CNY");
                    }
                    map = SXBankApi.instance().WDAcctBalMsgQry(reqData);
                    break;
                // The amount is stored in SDKContext before the call, whatever its outcome.
                case 500003:
                    //账户提取
                    SDKContext.TxnAmt = (String) reqData.get("TxnAmt");
                    reqData.put("BsnSrlNo",SDKContext.BsnSrlNo);
                    map = SXBankApi.instance().BGYH5WthdrwDpsit(reqData);
                    break;
                case 600001:
                // 999005 is reached from the 999004 handler after a face check for 600002, reusing
                // the stored 600002 request.
                case 999005:
                    //修改密码和密码重置
                    if (!reqData.containsKey("PdTp")){
                        reqData.put("PdTp","01020002");
                    }
                    map = SXBankApi.instance().BGYPswdMgt(reqData);
                    break;
                case 600002:
                    //密码重置生物识别
                    String uuid = ConUtil.getUUIDString(mActivity);
                    Manager livnessManager = new Manager(mActivity);
                    livnessManager.registerLicenseManager(new LivenessLicenseManager(mActivity));
                    livnessManager.takeLicenseFromNetwork(uuid);
                    if (reqData.containsKey("CstNm") && reqData.containsKey("IdentNo")){
                        SDKContext.CstNm=(String) reqData.get("CstNm");
                        SDKContext.IdentNo=(String) reqData.get("IdentNo");
                    }
                    currentReqMap = reqData;
                    break;
                case 700001:
                case 700002:
                    if (!reqData.containsKey("PdTp")){
                        reqData.put("PdTp","01020002");
                    }
                    map = SXBankApi.instance().TolSXCmbAcctMntn(reqData);
                    break;
                // The card number and amount are stored only when both are present.
                case 800001:
                    //快捷支付充值
                    if (reqData.containsKey("PyrAcctNo") && reqData.containsKey("TxnAmt")){
                        SDKContext.bankCardNo = (String) reqData.get("PyrAcctNo");
                        SDKContext.TxnAmt = (String) reqData.get("TxnAmt");
                    }
                    reqData.put("BsnSrlNo",SDKContext.BsnSrlNo);
                    map = SXBankApi.instance().BGYH5Recharge(reqData);
                    break;
                case 800002:
                    //账户销户
                    reqData.put("BsnSrlNo",SDKContext.BsnSrlNo);
                    map = SXBankApi.instance().TolSXCloseAccount(reqData);
                    break;
                case 900001:
                    /**
                     * APP设置交易密码时传过来的，只修改全局变量，标记当前是否是第一次设置交易密码
                     */
                    isFirstAct = (boolean) reqData.get("isFirstAct");
                    break;
                case 999004:
                    //人脸认证
                    map = SXBankApi.instance().WDFaceIdnf(reqData);
                    break;
                // The data goes straight to MyHandler, which shows errorMsg in an ErrorDialog.
                case 999007:
                    //弹框
                    map = reqData;
                    break;
                default:
                    break;
            }
            MessageAttr messageAttr = new MessageAttr(callBackFunction, what, map);
            // Message.obtain takes a Message from the pool; msg.what repeats the id already held
            // in MessageAttr.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = messageAttr;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created during field initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread constructing this object; that thread must have a looper, or
     * construction fails.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Written only by request 900001.
     */
    private boolean isFirstAct = true;//是否是第一次设置交易密码

}
