/*
 * Builds the approval request and reads its reply. netDataPrepare stores a sequence number and a
 * random value on the single shared instance. The hooks then read those values to fill a sorted
 * map of appID, seqNO and random, and add an MD5 sign over random, seqNO and the SDK secret key.
 * The encryption and decryption hooks return their input unchanged. The response body is parsed as
 * JSON and cut down to a fixed set of keys. Because seqNO and random live on one shared object, a
 * new prepare replaces the values used by any call prepared earlier.
 */
package szxx.sdk.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.api.EncryptType;
import szxx.sdk.base.SDKContext;
import szxx.sdk.business.base.Business;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.encrypt.sign.MD5;
import szxx.sdk.net.NetResponseAttr;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class ApproveBusiness extends Business {
    private static ApproveBusiness mApproveBusiness; // 单例变量
    /**
     * Also echoed in both error responses, so errors can be matched to the request that caused
     * them.
     */
    private String seqNO; //请求流水号
    private String random;  //随机数

    /**
     * Creates the shared instance lazily. The check is repeated inside the lock so that two
     * threads racing on the first call still produce only one object.
     */
    public static ApproveBusiness instance(){
        if(mApproveBusiness == null){
            //双重校验，提高效率
            synchronized(NormalBusiness.class){
                if(mApproveBusiness == null){
                    mApproveBusiness = new ApproveBusiness();
                }
            }
        }
        return mApproveBusiness;
    }

    /**
     * Must run before the hooks, since they read seqNO and random from these fields. It returns
     * the shared instance so calls can be chained.
     */
    public  ApproveBusiness netDataPrepare(final String seqNO, final String random) {
        super.netDataPrepare();
        this.seqNO = seqNO;
        this.random = random;
        return mApproveBusiness;
    }

    @Override
    protected Map<String, Object> addPublicKey() {
        // TreeMap keeps the keys in sorted order: appID, random, seqNO.
        Map<String,Object> netDataMap = new TreeMap<>();
        netDataMap.put("appID",SDKContext.appID);
        netDataMap.put("seqNO",seqNO);
        netDataMap.put("random",random);
        return netDataMap;
    }

    @Override
    protected Map<String, Object> addBusinessKey(Map<String, Object> mapNetData) {
        // Approval has no business fields, so the body carries only the public keys and the sign.
        return mapNetData;
    }

    @Override
    protected Map<String, Object> signData(Map<String, Object> mapNetData) {
        // The sign covers only random, seqNO and the secret key; appID is not part of it.
        String sign =  getSign(random,seqNO);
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
    protected ParamsCheckResult checkPublicKey(Map<String, Object> mapData) {
        // Starts as a failure with no message. Each check returns at the first missing or empty
        // key, in the order appID, seqNO, random, so only the first problem is reported.
        ParamsCheckResult mParamsCheckResult = new ParamsCheckResult(false,"");
        if((!mapData.containsKey("appID")) || StringUtil.isEmpty(mapData.get("appID"))){
            mParamsCheckResult.setErrorMessage("请输入有效APPID");
            return mParamsCheckResult;
        }
        if((!mapData.containsKey("seqNO")) || StringUtil.isEmpty(mapData.get("seqNO"))){
            mParamsCheckResult.setErrorMessage("请输入有效seqNO");
            return mParamsCheckResult;
        }
        if((!mapData.containsKey("random")) || StringUtil.isEmpty(mapData.get("random"))){
            mParamsCheckResult.setErrorMessage("请输入有效random");
            return mParamsCheckResult;
        }

        mParamsCheckResult.setSuccess(true);
        return mParamsCheckResult;
    }

    @Override
    protected JSONObject netResponse2JsonObject(NetResponseAttr mNetResponseAttr) {
        return JSON.parseObject(mNetResponseAttr.getResponseBody());
    }

    @Override
    protected void clearDta() {

    }

    @Override
    protected Map<String, Object> constructResponseMap(Map<String, Object> mapData) {
        // Keeps seven named keys; any that are absent from the response map to null, and all other
        // response fields are dropped.
        Map<String, Object> mNetResultMap = new TreeMap<>();
        mNetResultMap.put("returnCode", mapData.get("returnCode"));
        mNetResultMap.put("returnMsg", mapData.get("returnMsg"));
        mNetResultMap.put("appParam", mapData.get("appParam"));
        mNetResultMap.put("random", mapData.get("random"));
        mNetResultMap.put("seqNO",mapData.get("seqNO"));
        mNetResultMap.put("appAccessToken", mapData.get("appAccessToken"));
        mNetResultMap.put("appID", mapData.get("appID"));
        return mNetResultMap;
    }

    @Override
    protected String dataDecrpty(EncryptType mEncryptType, String encryptKey, String cipherText) {
        return cipherText;
    }

    @Override
    public Map<String, Object> getErrorParamsResponse(String errorMsg) {
        // A parameter error reports the prepared seqNO, the configured params-error code and an
        // empty appParam.
        Map<String, Object> mNetResultMap = new TreeMap<>();
        mNetResultMap.put("seqNO",this.seqNO);
        mNetResultMap.put("returnCode", SDKConfig.HTTP_PARAMSERROR_ERRORCODE);
        mNetResultMap.put("returnMsg", errorMsg);
        mNetResultMap.put("appParam", "");
        return mNetResultMap;
    }

    @Override
    protected Map<String, Object> getErrorNetResponse(String errorMsg, String errorCode, JSONObject response) {
        Map<String, Object> mNetResultMap = new TreeMap<>();
        mNetResultMap.put("seqNO",this.seqNO);
        mNetResultMap.put("returnCode", errorCode);
        mNetResultMap.put("returnMsg", errorMsg);
        mNetResultMap.put("appParam", "");
        return mNetResultMap;
    }

    @Override
    protected boolean checkSignResponse(JSONObject response) {
        // Accepts every response without checking a sign.
        return true;
    }


    /**
     *  根据相应要求生成签名
     */
    private static String getSign(final String random, final String seqNO){
        // Example: random "r1" and seqNO "s1" give "r1s1" followed by the secret key, which is
        // then hashed with MD5.
        String signstr = random + seqNO + SDKContext.secretKey;
        String sign = "";
        try {
            sign = new MD5().encrypt("", signstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
