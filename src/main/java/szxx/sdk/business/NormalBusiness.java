/*
 * Builds signed business requests and checks signed replies. netDataPrepare stores seqNO, the sign
 * and encrypt types, the access token and reqData on the single shared instance. The hooks put
 * appID, seqNO, the method names and the token in a sorted map, add reqData as a JSON object or an
 * empty string, and sign it with getSignData using MD5 or HMAC-SHA1. Replies are parsed with field
 * order kept, their sign is recomputed from rspData and seqNO through the same getSignData, and a
 * trimmed map is returned. Preparing a new call replaces the values stored by the previous one.
 */
package szxx.sdk.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.api.EncryptType;
import szxx.sdk.api.SignType;
import szxx.sdk.base.SDKContext;
import szxx.sdk.business.api.SDKBusinessApi;
import szxx.sdk.business.base.Business;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.encrypt.sign.Hmac;
import szxx.sdk.encrypt.sign.MD5;
import szxx.sdk.log.LogFactory;
import szxx.sdk.net.NetResponseAttr;
import szxx.sdk.token.TokenMananger;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class NormalBusiness extends Business {
    /**
     * Log tag used when the recomputed response sign is logged.
     */
    private static String TAG = NormalBusiness.class.getSimpleName();
    private static NormalBusiness mNormalBusiness; // 单例变量

    private String seqNO; //请求流水号
    private SignType mSignType;
    private EncryptType mEncryptType;
    private String appAccessToken; // 认证码

    /**
     * Raw map supplied by the caller; addBusinessKey turns it into a JSONObject.
     */
    private Map reqData; // 请求数据

    /**
     * Double null check under the class lock, so concurrent first calls still create only one
     * instance.
     */
    public static NormalBusiness instance(){
        if(mNormalBusiness == null){
            //双重校验，提高效率
            synchronized(NormalBusiness.class){
                if(mNormalBusiness == null){
                    mNormalBusiness = new NormalBusiness();
                }
            }
        }
        return mNormalBusiness;
    }

    /**
     * Explicit form: the caller supplies the sign type, encrypt type and token. It returns the
     * shared instance for chaining.
     */
    public NormalBusiness netDataPrepare(final String seqNO,final SignType mSignType,final EncryptType mEncryptType, final Map reqData,final String appAccessToken) {
        super.netDataPrepare();
        this.seqNO = seqNO;
        this.appAccessToken = appAccessToken;
        this.reqData = reqData;
        this.mSignType = mSignType;
        this.mEncryptType = mEncryptType;
        return mNormalBusiness;
    }

    /**
     * Short form: the sign and encrypt types come from SDKContext, and the token is fetched from
     * TokenMananger when prepare runs.
     */
    public  NormalBusiness netDataPrepare(final String seqNO, final Map<String,Object> reqData) {
        super.netDataPrepare();
        this.seqNO = seqNO;
        this.reqData = reqData;
        this.mSignType = SDKContext.mSignType;
        this.mEncryptType = SDKContext.mEncryptType;
        this.appAccessToken = TokenMananger.instance().getAppAccessToken();
        return mNormalBusiness;
    }

    @Override
    protected Map<String, Object> addPublicKey() {
        // Both types must be set by netDataPrepare, because getName is called on each of them.
        Map<String,Object> netDataMap = new TreeMap<>();
        netDataMap.put("appID",SDKContext.appID);
        netDataMap.put("seqNO",seqNO);
        netDataMap.put("signMethod",this.mSignType.getName());
        netDataMap.put("encryptMethod",this.mEncryptType.getName());
        netDataMap.put("appAccessToken",this.appAccessToken);
        return netDataMap;
    }

    @Override
    protected ParamsCheckResult checkPublicKey(Map<String, Object> mapData) {
        // Delegates to checkParams, which also requires a secretKey even though the key is never
        // placed in the map.
        return checkParams(mapData);
    }

    @Override
    protected Map<String, Object> addBusinessKey(Map<String, Object> mapNetData) {
        //如果请求不需要填写请求信息，则body中reqData为空字符串
        if((reqData!=null)&&reqData.size()>0){
            JSONObject mJson = GsonUtil.instance().map2JSONObject(reqData);
            mapNetData.put("reqData",mJson);
        } else
            mapNetData.put("reqData","");
        return mapNetData;
    }



    @Override
    protected Map<String, Object> signData(Map<String, Object> mapNetData) {
        // Must run after addPublicKey and addBusinessKey, because it reads seqNO and reqData back
        // from the map.
        String sign =  getSignData(mapNetData.get("reqData"),mSignType,(String)mapNetData.get("seqNO"));
        mapNetData.put("sign",sign);
        return mapNetData;
    }

    @Override
    protected String dataEncrpty(EncryptType mEncryptType, String encryptKey, String plainText) {
        return plainText;
    }

    @Override
    protected JSONObject netDataEncrpty(JSONObject jsonobjcData) {
        return jsonobjcData;
    }

    @Override
    protected String constructNetData(Map<String, Object> mapData) {
        return GsonUtil.instance().map2Json(mapData);
    }

    @Override
    protected JSONObject netResponse2JsonObject(NetResponseAttr mNetResponseAttr) {
        // OrderedField keeps the fields in the order they arrived, so the rspData object later
        // re-serialized for the sign check holds them in the server's order.
        return JSON.parseObject(mNetResponseAttr.getResponseBody(), Feature.OrderedField);
    }

    @Override
    protected String dataDecrpty(EncryptType mEncryptType, String encryptKey, String cipherText) {
        return cipherText;
    }
    @Override
    protected Map<String, Object> constructResponseMap(Map<String, Object> mapData) {
        Map<String, Object> mNetResultMap = new TreeMap<>();
        mNetResultMap.put("seqNO",mapData.get("seqNO"));
        mNetResultMap.put("returnCode", mapData.get("returnCode"));
        mNetResultMap.put("returnMsg", mapData.get("returnMsg"));
        mNetResultMap.put("rspData", mapData.get("rspData"));

        // The rspData put above is overwritten here: it is kept only when returnCode is "000000",
        // and becomes the empty string otherwise.
        if(mapData.get("returnCode").equals("000000"))
            mNetResultMap.put("rspData",mapData.get("rspData"));
        else
            mNetResultMap.put("rspData","");
        return mNetResultMap;
    }

    @Override
    protected boolean checkSignResponse(JSONObject jsonobjcData) {
        String sign;
        String signMethod;
        Object signedData;
        String seqNO;
        // The sign check needs rspData and seqNO, then both signMethod and sign. If any of them is
        // missing, the method logs and returns false.
        if((jsonobjcData.containsKey("rspData")&&jsonobjcData.containsKey("seqNO"))){
            //加签方式为包含
            if(jsonobjcData.containsKey("signMethod") && jsonobjcData.containsKey("sign")){
                sign = jsonobjcData.getString("sign");
                signMethod = jsonobjcData.getString("signMethod");
                Object content = jsonobjcData.get("rspData");
                // A null rspData is signed as the empty-string value instead of as an object,
                // mirroring how addBusinessKey sends an empty reqData.
                signedData = "";
                if(content != null){
                    // 与请求的 reqData 同样签名: 响应的 rspData 对象
                    signedData = jsonobjcData.getJSONObject("rspData");
                }
                seqNO = jsonobjcData.getString("seqNO");//获取收到报文中的参加加密的内容

                String signStr_remote = "";

                // Only the MD5 and HMAC_SHA1 names are recognised. Any other method leaves
                // signStr_remote empty, so the match succeeds only if the received sign is empty
                // too.
                if(signMethod.equals(SignType.MD5.getName())){
                    signStr_remote = getSignData(signedData,SignType.MD5,seqNO);
                }else if(signMethod.equals(SignType.HMAC_SHA1.getName())){
                    signStr_remote = getSignData(signedData,SignType.HMAC_SHA1,seqNO);
                }
                LogFactory.d(TAG, signStr_remote);
                // The comparison is exact and case-sensitive against the sign string that was
                // received.
                if(signStr_remote.equals(sign))
                    LogFactory.d(SDKBusinessApi.class.getSimpleName(),"net data verifysign result = true");
                else{
                    LogFactory.d(SDKBusinessApi.class.getSimpleName(),"net data verifysign result = false");
                    return false;
                }
            }else{
                LogFactory.d(SDKBusinessApi.class.getSimpleName(),"net data verifysign result = false [no sign]");
                return false;
            }
        }else{
            LogFactory.d(SDKBusinessApi.class.getSimpleName(),"net data verifysign result = false");
            return false;
        }
        return true;
    }

    @Override
    protected void clearDta() {

    }

    @Override
    public Map<String, Object> getErrorParamsResponse(String errorMsg) {
        Map<String, Object> mNetResultMap = new TreeMap<>();
        mNetResultMap.put("seqNO",this.seqNO);
        mNetResultMap.put("returnCode", SDKConfig.HTTP_PARAMSERROR_ERRORCODE);
        mNetResultMap.put("returnMsg", errorMsg);
        mNetResultMap.put("rspData", "");
        return mNetResultMap;
    }

    @Override
    protected Map<String, Object> getErrorNetResponse(String errorMsg, String errorCode, JSONObject response) {
        Map<String, Object> mNetResultMap = new TreeMap<>();
        mNetResultMap.put("seqNO",this.seqNO);
        mNetResultMap.put("returnCode", errorCode);
        mNetResultMap.put("returnMsg", errorMsg);
        mNetResultMap.put("rspData", "");
        return mNetResultMap;
    }

    protected ParamsCheckResult checkParams(Map mapData) {
        // Checks run in the order appID, secretKey, seqNO, signMethod, encryptMethod,
        // appAccessToken. The message of the first failure is returned.
        ParamsCheckResult mParamsCheckResult = new ParamsCheckResult(false,"");
        if((!mapData.containsKey("appID")) || StringUtil.isEmpty(mapData.get("appID"))){
            mParamsCheckResult.setErrorMessage("请输入有效APPID");
            return mParamsCheckResult;
        }
        // secretKey is read from SDKContext, not from the map, because it is never sent.
        if(StringUtil.isEmpty(SDKContext.secretKey)){
            mParamsCheckResult.setErrorMessage("请输入有效secretKey");
            return mParamsCheckResult;
        }
        if((!mapData.containsKey("seqNO")) || StringUtil.isEmpty(mapData.get("seqNO"))){
            mParamsCheckResult.setErrorMessage("请输入有效seqNO");
            return mParamsCheckResult;
        }
        if((!mapData.containsKey("signMethod")) || StringUtil.isEmpty(mapData.get("signMethod"))){
            mParamsCheckResult.setErrorMessage("加签方式有误");
            return mParamsCheckResult;
        }
        if((!mapData.containsKey("encryptMethod")) || StringUtil.isEmpty(mapData.get("encryptMethod"))){
            mParamsCheckResult.setErrorMessage("加密方式有误");
            return mParamsCheckResult;
        }
        if((!mapData.containsKey("appAccessToken")) || StringUtil.isEmpty(mapData.get("appAccessToken"))){
            mParamsCheckResult.setErrorMessage("token无效,请重新初始化");
            return mParamsCheckResult;
        }
        mParamsCheckResult.setSuccess(true);
        return mParamsCheckResult;
    }

    /**
     * Used both to sign requests and to verify responses. Both cases use this instance's
     * appAccessToken, so verification depends on the token from the current prepare.
     */
    protected String getSignData(Object param, SignType signType, String seqNO){
        String signContent = "";
        String sign = "";
        try {
            // Example: if param serializes as {"a":1}, seqNO is "s1" and the token is "t", the
            // content is {"a":1}s1t.
            signContent = GsonUtil.instance().object2Json(param)+seqNO+this.appAccessToken;
            switch (signType){
                case MD5:
                    // MD5 appends the secret key to the content before hashing, while HMAC_SHA1
                    // uses the secret key as the MAC key and leaves the content unchanged.
                    signContent += SDKContext.secretKey;
                    sign = new MD5().encrypt("", signContent);
                    break;
                case HMAC_SHA1:
                    sign = new Hmac().encrypt(SDKContext.secretKey, signContent);
                    break;
            }
        } catch (Exception e) {
            // Any exception prints the trace and leaves sign as the empty initial value.
            e.printStackTrace();
        }
        return sign;
    }
}
