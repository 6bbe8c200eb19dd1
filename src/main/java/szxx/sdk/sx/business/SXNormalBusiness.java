/*
 * Builds and decodes token-authenticated requests by overriding the Business hooks. netDataPrepare
 * captures the app ID, a fresh random AES key and the caller's map, adding appAccessToken from
 * TokenMananger to that map. addPublicKey and addBusinessKey then add ChannelNo and the token, and
 * checkPublicKey rejects a missing or empty token. When encryption is on, constructNetData appends
 * a Base64 SHA-256 digest as sign inside reqData, AES-encrypts it and RSA-encrypts the key.
 * netDataEncrpty reverses this on the response with the same key and a digest comparison, leaving
 * constructResponseMap only to copy the decoded fields.
 */
package szxx.sdk.sx.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.PublicKey;
import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.api.EncryptType;
import szxx.sdk.base.SDKContext;
import szxx.sdk.business.ParamsCheckResult;
import szxx.sdk.business.api.SDKBusinessApi;
import szxx.sdk.business.base.Business;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.encrypt.AESEncrypt;
import szxx.sdk.encrypt.Encrypt;
import szxx.sdk.encrypt.RSAEncrypt;
import szxx.sdk.encrypt.rsa.Base64Utils;
import szxx.sdk.encrypt.rsa.RSAUtils;
import szxx.sdk.encrypt.sign.RSASignature;
import szxx.sdk.encrypt.sign.SHA256;
import szxx.sdk.log.LogFactory;
import szxx.sdk.net.NetResponseAttr;
import szxx.sdk.token.TokenMananger;
import szxx.sdk.util.DeviceHelper;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class SXNormalBusiness extends Business {
    private static final String TAG = "SXNormalBusiness";

    protected SXNormalBusiness() {
    }

    //------------静态区------------------------------------------------------------------START
    private static SXNormalBusiness mInstance;

    /**
     * Each call creates a new object and stores it in mInstance, so callers never share key,
     * reqData or flag state.
     */
    public static SXNormalBusiness instance() {
        mInstance = new SXNormalBusiness();
        return mInstance;
    }
    //------------静态区------------------------------------------------------------------END


    protected Map reqData = new TreeMap();
    protected Map signReqData;//用于签名的业务
    /**
     * key is the plain AES key shared by constructNetData and netDataEncrpty. Each netDataPrepare
     * replaces it, so a request's response must be decoded before the same object is prepared
     * again.
     */
    protected String appID;
    protected String key;
    /**
     * Defaults are copied from SDKConfig; the three-argument netDataPrepare overrides them and
     * clearDta restores them.
     */
    protected boolean openEncrypt = SDKConfig.openEnrypt;
    protected boolean openSign = SDKConfig.openSign;

    /**
     * 业务请求数据准备
     *
     * @param reqData 业务请求
     * @return
     */
    public SXNormalBusiness netDataPrepare(Map reqData) {
        super.netDataPrepare();
        signReqData = new TreeMap();
        this.appID = SDKContext.appID;
        // A null map is replaced by an empty TreeMap so the token put below has a map to write to.
        // A non-null map is kept by reference, so the caller's map gains appAccessToken and
        // ChannelNo and is emptied by clearDta.
        if (reqData != null) {
            this.reqData = reqData;
        } else {
            this.reqData = new TreeMap();
        }
        this.key = SDKContext.getRandom(16);
        // After this put the map holds at least one entry, so addBusinessKey takes its non-empty
        // branch for any request prepared here.
        this.reqData.put("appAccessToken", TokenMananger.instance().getAppAccessToken());
        return this;
    }


    /**
     * 业务请求数据准备
     *
     * @param openSign    外签是否开启
     * @param openEncrypt 加密是否开启
     * @param reqData     业务请求
     * @return
     */
    public SXNormalBusiness netDataPrepare(boolean openSign, boolean openEncrypt, Map reqData) {
        // The flags are set first because the one-argument overload leaves them alone, so they
        // apply to this request.
        this.openEncrypt = openEncrypt;
        this.openSign = openSign;
        return netDataPrepare(reqData);
    }


    //------- 1,公有请求数据添加------START----------------------------------------------------------

    /**
     * @return 添加公有数据
     */
    @Override
    protected Map<String, Object> addPublicKey() {
        Map<String, Object> commenMap = new TreeMap<String, Object>();
        if (openEncrypt) {
            commenMap.put("aeskey", key);
        }
        commenMap.put("appID", appID);
        // This fixed ChannelNo value is also written into reqData by addBusinessKey, so it appears
        // both outside and inside the request body.
        commenMap.put("ChannelNo", "0010001");
        // The token is read from TokenMananger again rather than taken from reqData; checkParams
        // validates this copy.
        commenMap.put("appAccessToken", TokenMananger.instance().getAppAccessToken());
        return commenMap;
    }


    /**
     * 添加业务数据
     *
     * @param commenMap
     * @return
     */
    @Override
    protected Map<String, Object> addBusinessKey(Map<String, Object> commenMap) {
        if (reqData != null && reqData.size() > 0) {
            //增加字段ChannelNo
            reqData.put("ChannelNo", "0010001");
            commenMap.put("reqData", GsonUtil.instance().map2JSONObject(reqData));
        } else {
            // The fallback here is an empty string, not a JSON object.
            commenMap.put("reqData", "");
        }
        return commenMap;
    }


    /**
     * 数据清除,恢复默认配置
     */
    @Override
    protected void clearDta() {
        openEncrypt = SDKConfig.openEnrypt;
        openSign = SDKConfig.openSign;
        appID = "";
        // reqData is never null here, because both the field initializer and netDataPrepare supply
        // a map.
        reqData.clear();
        key = "";
    }

    /**
     * 验证当前请求数据是否合理
     *
     * @param commenMap
     * @return
     */
    @Override
    protected ParamsCheckResult checkPublicKey(Map<String, Object> commenMap) {
        return checkParams(commenMap);
    }


    /**
     * 对进行业务参数验证
     *
     * @param checkMap
     * @return
     */
    protected ParamsCheckResult checkParams(Map checkMap) {
        ParamsCheckResult result = new ParamsCheckResult(false, "");
        // Fails when the token key is absent or its value is empty per StringUtil.isEmpty; appID
        // is not checked in this flow.
        if ((!checkMap.containsKey("appAccessToken") || StringUtil.isEmpty(checkMap.get("appAccessToken")))) {
            result.setErrorMessage("token无效,请重新初始化");
            return result;
        } else {
            result.setSuccess(true);
        }
        return result;
    }

    //------- 1,公有请求数据添加------END------------------------------------------------------------


    /**
     * 签名数据
     *
     * @param commenMap
     * @return
     */
    @Override
    protected Map<String, Object> signData(Map<String, Object> commenMap) {
        // The map is returned unchanged; signing of the body happens inside constructNetData
        // instead.
        return commenMap;
    }


    /**
     * 界面参数 请求数据验证 body data 构建
     *
     * @param commenMap
     * @return
     */
    @Override
    protected String constructNetData(Map<String, Object> commenMap) {
        String _constructedBodyData = "";
        String rsaKey = "";
        // Without encryption, the map is serialized as built, with no sign, IP or MAC.
        if (openEncrypt) {
            JSONObject reqData = GsonUtil.instance().object2JSONObject(commenMap.get("reqData"));
            // The digest covers reqData before sign is added. For example, reqData {a:1}
            // serializes to a string S, sign is the Base64 of the bytes of SHA256.sHA256Str(S),
            // and the encrypted body is {a:1, sign:...}. The receiver must remove sign and rehash
            // the rest to verify, as netDataEncrpty does for responses.
            String stringReqData = GsonUtil.instance().jsonobject2Json(reqData);
            try {
                reqData.put("sign", Base64Utils.encode(SHA256.sHA256Str(stringReqData).getBytes()));
                AESEncrypt aesEncrypt = new AESEncrypt();
                String stringEncReqData = GsonUtil.instance().jsonobject2Json(reqData);
                String encReqData = aesEncrypt.encrypt(key, stringEncReqData);

                // The public key is Base64-decoded from SDKConfig.rsaPubkey on each call and
                // encrypts the raw bytes of the AES key; the result is Base64 text for the aeskey
                // field.
                PublicKey publicKey = RSAUtils.getPublicKey(Base64Utils.decode(SDKConfig.rsaPubkey));
                //生成公钥密文
                byte[] publicEncrypt = RSAUtils.encryptData(key.getBytes(), publicKey);
                rsaKey = Base64Utils.encode(publicEncrypt);
                _constructedBodyData = encReqData;
            } catch (Exception e) {
                _constructedBodyData = "";
                rsaKey = "";
                e.printStackTrace();
            }
            commenMap.remove("reqData");
            commenMap.put("reqData", _constructedBodyData);
            // The plain AES key placed by addPublicKey is replaced by its RSA-encrypted form
            // before serialization.
            commenMap.remove("aeskey");
            commenMap.put("aeskey", rsaKey);
            commenMap.put("IP", DeviceHelper.getIpAddress(SDKContext.getContext()));
            commenMap.put("MAC", DeviceHelper.getMac());
        }
        return GsonUtil.instance().map2Json(commenMap);
    }

    /**
     * 响应数据解密及验签
     *
     * @return
     */
    @Override
    protected JSONObject netDataEncrpty(JSONObject resObj) {
        // A new object is built from returnCode, returnMsg and appAccessToken only, so other
        // top-level response fields are dropped.
        JSONObject _response = new JSONObject();
        _response.put("returnCode", resObj.get("returnCode"));
        _response.put("returnMsg", resObj.get("returnMsg"));
        _response.put("appAccessToken", resObj.get("appAccessToken"));
        if (resObj.containsKey("rspData")) {
            if (openEncrypt) {
                String jsonRspData = null;
                try {
                    // rspData is decrypted with this request's key, then sign is stripped and
                    // Base64(SHA-256) is recomputed over the remaining JSON text. The check passes
                    // only when both values are non-empty and equal.
                    jsonRspData = dataDecrpty(EncryptType.AES, key, resObj.getString("rspData"));
                    JSONObject jsonResponseData = GsonUtil.instance().object2JSONObject(jsonRspData);
                    String resSign = (String) jsonResponseData.get("sign");
                    jsonResponseData.remove("sign");
                    String _sign = Base64Utils.encode(SHA256.sHA256Str(jsonResponseData.toString()).getBytes());
                    boolean checkSignOK = false;
                    if (!StringUtil.isEmpty(_sign) && !StringUtil.isEmpty(resSign)) {
                        if (_sign.equals(resSign)) {
                            checkSignOK = true;
                        }
                    }
                    if (checkSignOK) {
                        _response.remove("rspData");
                        _response.remove("sign");
                        _response.put("rspData", jsonResponseData);
                    } else {
                        // On a mismatch the method returns early, skipping the log, and the result
                        // carries no rspData key.
                        _response.put("returnCode", SDKConfig.HTTP_SIGN_ERRORCODE);
                        _response.put("returnMsg", "验签失败,内容可能已被篡改,请重新发起交易");
                        return _response;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //捕获异常: 解不开的响应不算成功
                    _response.put("returnCode", SDKConfig.HTTP_SIGN_ERRORCODE);
                    _response.put("returnMsg", "验签失败,内容可能已被篡改,请重新发起交易");
                    // Unlike the mismatch branch, a decryption or parsing exception leaves an
                    // empty JSONObject in rspData.
                    _response.put("rspData", new JSONObject());
                }
            } else {
                // Without encryption, rspData is passed through undecoded.
                _response.put("rspData", resObj.get("rspData"));
            }
        } else {
            _response.put("rspData", new JSONObject());
        }
        LogFactory.d(SDKBusinessApi.class.getSimpleName(), "_ResponseData: " + _response.toJSONString());
        return _response;
    }

    /**
     * 响应第一层解析 return network response to JsonObject
     *
     * @param response
     * @return
     */
    @Override
    protected JSONObject netResponse2JsonObject(NetResponseAttr response) {
        JSONObject responeJsonObj;
        try {
            // A body that cannot be parsed becomes a synthetic response with code 999999 and no
            // rspData, so later steps get an object instead of an exception.
            responeJsonObj = JSON.parseObject(response.getResponseBody());
        } catch (Exception e) {
            responeJsonObj = new JSONObject();
            responeJsonObj.put("returnCode", "999999");
            responeJsonObj.put("returnMsg", "服务器数据获取失败啦，请稍后再试!");
        }
        return responeJsonObj;
    }

    /**
     * 响应签名验证 check responseData sign
     *
     * @param responeJsonObj
     * @return FALSE :数据解析异常或验签失败  TRUE:其余情况
     */
    @Override
    protected boolean checkSignResponse(JSONObject responeJsonObj) {
        // This runs only when rspData exists and openSign is on. It verifies a signData field with
        // RSA, which is separate from the SHA-256 sign field that netDataEncrpty checks under
        // openEncrypt; a response without rspData, or with signing off, passes.
        if (responeJsonObj.containsKey("rspData")) {
            if (openSign) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(dataDecrpty(EncryptType.AES, key, responeJsonObj.getString("rspData")));
                    String signData = jsonObject.getString("signData");
                    jsonObject.remove("signData");
                    if (!RSASignature.doCheck(jsonObject.toJSONString(), signData, SDKConfig.rsaPubkey)) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }


    //编码类
    @Override
    protected String dataEncrpty(EncryptType encryptType, String encryptKey, String plainText) throws Exception {
        String cipherText = "";
        // Types other than AES and RSA fall to default and yield an empty string.
        switch (encryptType) {
            case AES: {
                Encrypt aesEncrypt = new AESEncrypt();
                cipherText = aesEncrypt.encrypt(encryptKey, plainText);
            }
            break;
            case RSA: {
                Encrypt rsaEncrypt = new RSAEncrypt();
                cipherText = rsaEncrypt.encrypt(encryptKey, plainText);
            }
            break;
            default:
                break;
        }
        return cipherText;
    }

    //解密类
    @Override
    protected String dataDecrpty(EncryptType encryptType, String encryptKey, String cipherText) throws Exception {
        String plainText = "";
        Encrypt encrypt = null;
        // encrypt stays null for any other type, so the ciphertext is skipped and an empty string
        // is returned.
        switch (encryptType) {
            case AES: {
                encrypt = new AESEncrypt();
            }
            break;
            case RSA: {
                encrypt = new RSAEncrypt();
            }
            break;
            default:
                break;
        }
        if (encrypt != null) {
            plainText = encrypt.decrypt(encryptKey, cipherText);
        }
        return plainText;
    }


    /**
     * 数据准备完毕 准备返回响应结果给接口层 封装最终返回的结果
     *
     * @param responseMap
     * @return
     */
    @Override
    protected Map<String, Object> constructResponseMap(Map<String, Object> responseMap) {
        // The four fields are copied as they stand, since decoding already happened in
        // netDataEncrpty. A signature-mismatch result from netDataEncrpty has no rspData, so a map
        // like that gets an empty JSONObject here.
        Map<String, Object> resultMap = new TreeMap<String, Object>();
        resultMap.put("returnCode", responseMap.get("returnCode"));
        resultMap.put("returnMsg", responseMap.get("returnMsg"));
        resultMap.put("appAccessToken", responseMap.get("appAccessToken"));
        if (responseMap.containsKey("rspData")) {
            resultMap.put("rspData", responseMap.get("rspData"));
        } else {
            resultMap.put("rspData", new JSONObject());
        }
        return resultMap;
    }

    /**
     * 参数出错处理
     *
     * @param message 错误信息
     */
    @Override
    public Map<String, Object> getErrorParamsResponse(String message) {
        Map<String, Object> errorResult = new TreeMap<String, Object>();
        // Parameter errors always carry the SDKConfig parameter-error code and an empty rspData
        // string.
        errorResult.put("returnCode", SDKConfig.HTTP_PARAMSERROR_ERRORCODE);
        errorResult.put("returnMsg", message);
        errorResult.put("rspData", "");
        return errorResult;
    }

    /**
     * 网络错误处理
     */
    @Override
    protected Map<String, Object> getErrorNetResponse(String message, String returnCode, JSONObject rspData) {
        // Unlike parameter errors, the caller supplies the code and rspData is stored as given.
        Map<String, Object> errorResult = new TreeMap<String, Object>();
        errorResult.put("returnCode", returnCode);
        errorResult.put("returnMsg", message);
        errorResult.put("rspData", rspData);
        return errorResult;
    }

}
