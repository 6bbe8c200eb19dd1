/*
 * Builds and decodes requests for a flow that needs only an app ID, by overriding the Business
 * hooks. netDataPrepare captures the app ID from SDKContext, the caller's request map and a fresh
 * random AES key. addPublicKey and addBusinessKey then assemble a key-sorted TreeMap, and
 * checkPublicKey requires appID. constructNetData can AES-encrypt reqData and RSA-encrypt the key
 * before serializing to JSON. On the way back, checkSignResponse and constructResponseMap decrypt
 * rspData with the same per-request key, so they must run before clearDta blanks it; clearDta also
 * resets the encrypt and sign flags to SDKConfig.
 */
package szxx.sdk.sx.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
import szxx.sdk.encrypt.sign.RSASignature;
import szxx.sdk.log.LogFactory;
import szxx.sdk.net.NetResponseAttr;
import szxx.sdk.util.DeviceHelper;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class SXApproveBusiness extends Business {

    protected SXApproveBusiness() {
    }

    //------------静态区------------------------------------------------------------------START
    private static SXApproveBusiness mInstance;

    /**
     * Each call creates a new object and stores it in mInstance, so every caller gets its own key,
     * reqData and flags rather than sharing state with earlier callers.
     */
    public static SXApproveBusiness instance() {
        mInstance = new SXApproveBusiness();
        return mInstance;
    }
    //------------静态区------------------------------------------------------------------END

    protected Map reqData;
    /**
     * appID, key and the two flags are per-request state. key is the plain AES key used both to
     * encrypt the request and to decrypt its response, so calling netDataPrepare again before the
     * response is handled replaces the key the response needs.
     */
    protected String appID;
    protected String key;
    /**
     * Defaults are copied from SDKConfig when the object is built; the three-argument
     * netDataPrepare overrides them and clearDta copies them back.
     */
    protected boolean openEncrypt = SDKConfig.openEnrypt;
    protected boolean openSign = SDKConfig.openSign;

    /**
     * 业务请求数据准备,默认走默认加密和外签配置
     *
     * @param reqData 业务请求
     * @return
     */
    public SXApproveBusiness netDataPrepare(Map reqData) {
        super.netDataPrepare();
        this.appID = SDKContext.appID;
        // Only the reference is stored, so clearDta later empties the caller's own map.
        this.reqData = reqData;
        // Each prepare replaces the key with a new value from SDKContext.getRandom(16).
        this.key = SDKContext.getRandom(16);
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
    public SXApproveBusiness netDataPrepare(boolean openSign, boolean openEncrypt, Map reqData) {
        // The flags are set before delegating because the one-argument overload does not touch
        // them, so these values hold for this request.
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
        // The plain AES key sits in the map only until constructNetData, which replaces it with
        // its RSA-encrypted form when encryption is on.
        if (openEncrypt) {
            commenMap.put("aeskey", key);
        }
        commenMap.put("appID", appID);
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
        // Null or empty input still yields a reqData entry holding an empty JSONObject, so
        // constructNetData finds the key in both branches.
        if (reqData != null && reqData.size() > 0) {
            commenMap.put("reqData", GsonUtil.instance().map2JSONObject(reqData));
        } else {
            commenMap.put("reqData", new JSONObject());
        }
        return commenMap;
    }


    /**
     * 数据清除,恢复默认配置
     */
    @Override
    protected void clearDta() {
        // Because SDKConfig values are restored, flag overrides from the three-argument
        // netDataPrepare last only until the next clear.
        openEncrypt = SDKConfig.openEnrypt;
        openSign = SDKConfig.openSign;
        appID = "";
        if (reqData != null && reqData.size() > 0) {
            reqData.clear();
        }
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
        // Only presence is checked. addPublicKey always puts appID, so an empty or null appID
        // still passes.
        if (!checkMap.containsKey("appID")) {
            result.setErrorMessage("请输入有效APPID");
            return result;
        } else {
            result.setSuccess(true);
            return result;
        }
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
        // The map is returned unchanged; request data is not signed in this step.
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
        String _constructedBodyData;
        //打印请求信息
        LogFactory.d(SDKBusinessApi.class.getSimpleName(), GsonUtil.instance().map2Json(commenMap));
        String rsaKey = "";
        if (openEncrypt) {
            JSONObject reqData = (JSONObject) commenMap.get("reqData");
            commenMap.remove("reqData");
            commenMap.remove("aeskey");
            // If either call throws, reqData and aeskey both end up as empty strings, because
            // rsaKey is assigned only after the AES step succeeds and the RSA call returns.
            try {
                _constructedBodyData = dataEncrpty(EncryptType.AES, key, reqData.toJSONString());
                rsaKey = dataEncrpty(EncryptType.RSA, SDKConfig.rsaPubkey, key);
            } catch (Exception e) {
                _constructedBodyData = "";
                e.printStackTrace();
            }
            commenMap.put("reqData", _constructedBodyData);
            commenMap.put("aeskey", rsaKey);
        }
        // Only the first request after SDK initialisation adds sign, IP, MAC and signField and
        // drops reqData entirely. Clearing initSDK here means later requests skip this block.
        if (SDKContext.initSDK) {
            commenMap.put("sign", SDKContext.sign);
            commenMap.put("IP", DeviceHelper.getIpAddress(SDKContext.getContext()));
            commenMap.put("MAC", DeviceHelper.getMac());
            // The pairs are joined with no separator, e.g. DeviceId=abcDeviceName=xyzIP=...,
            // ending in appID= followed by SDKContext.appID.
            commenMap.put("signField", "DeviceId=" + DeviceHelper.getDeviceId() + "DeviceName=" + DeviceHelper.getDeviceName() + "IP=" + DeviceHelper.getIpAddress(SDKContext.getContext()) + "MAC=" + DeviceHelper.getMac() + "PackageName=" + DeviceHelper.getAPPPackageName() + "RandomNum=" + SDKContext.randomNum + "appID=" + SDKContext.appID);
            commenMap.remove("reqData");
            SDKContext.initSDK = false;
        }
        return GsonUtil.instance().map2Json(commenMap);
    }

    /**
     * 响应数据处理,此处原样返回
     *
     * @return
     */
    @Override
    protected JSONObject netDataEncrpty(JSONObject resObj) {
        // The response is returned unchanged; in this flow, decryption happens in
        // constructResponseMap instead.
        return resObj;
    }

    /**
     * 响应第一层解析 return network response to JsonObject
     *
     * @param response
     * @return
     */
    @Override
    protected JSONObject netResponse2JsonObject(NetResponseAttr response) {
        // Nothing here catches a parse failure, so a malformed body makes JSON.parseObject throw
        // to the caller.
        return JSON.parseObject(response.getResponseBody());
    }

    /**
     * 响应签名验证 check responseData sign
     *
     * @param responeJsonObj
     * @return FALSE :数据非法，验签失败  TRUE:验签成功
     */
    @Override
    protected boolean checkSignResponse(JSONObject responeJsonObj) {
        // With signing off or no rspData, the response is accepted as is. Otherwise rspData is
        // AES-decrypted with this request's key, signData is taken out, and the rest of the JSON
        // is verified against it with the RSA public key; any exception counts as a failed check.
        if (openSign && responeJsonObj.containsKey("rspData")) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(dataDecrpty(EncryptType.AES, key, responeJsonObj.getString("rspData")));
                String signData = jsonObject.getString("signData");
                jsonObject.remove("signData");
                return RSASignature.doCheck(jsonObject.toJSONString(), signData, SDKConfig.rsaPubkey);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    //编码类
    @Override
    protected String dataEncrpty(EncryptType encryptType, String encryptKey, String plainText) throws Exception {
        // Types other than AES and RSA fall to default and return an empty string rather than
        // throwing.
        String cipherText = "";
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
        // encrypt stays null for types other than AES and RSA, so the ciphertext is never
        // processed and an empty string comes back.
        String plainText = "";
        Encrypt encrypt = null;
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
        // Only returnCode, returnMsg, appAccessToken and rspData are carried over; any other
        // response keys are dropped.
        Map<String, Object> resultMap = new TreeMap<String, Object>();
        resultMap.put("returnCode", responseMap.get("returnCode"));
        resultMap.put("returnMsg", responseMap.get("returnMsg"));
        resultMap.put("appAccessToken", responseMap.get("appAccessToken"));
        if (responseMap.containsKey("rspData")) {
            // Decryption reuses key, so this must run before clearDta blanks it. On any failure,
            // the result is rewritten to the signature error code with an empty rspData string.
            if (openEncrypt) {
                try {
                    String jsonRspData = dataDecrpty(EncryptType.AES, key, (String) responseMap.get("rspData"));
                    JSONObject jsonResponseData = GsonUtil.instance().object2JSONObject(jsonRspData);
                    //移除下签名字段
                    jsonResponseData.remove("signData");
                    resultMap.remove("random");
                    resultMap.put("rspData", jsonResponseData);
                } catch (Exception e) {
                    e.printStackTrace();
                    //捕获异常: 解不开的响应不算成功
                    resultMap.put("returnCode", SDKConfig.HTTP_SIGN_ERRORCODE);
                    resultMap.put("returnMsg", "验签失败,内容可能已被篡改,请重新发起交易");
                    resultMap.put("rspData", "");
                }
            } else {
                // Without encryption, rspData passes through exactly as received.
                resultMap.put("rspData", responseMap.get("rspData"));
                resultMap.put("appAccessToken", responseMap.get("appAccessToken"));
            }

        } else {
            // A missing rspData becomes an empty JSONObject rather than null.
            resultMap.put("rspData", new JSONObject());
        }
        LogFactory.d(SDKBusinessApi.class.getSimpleName(), GsonUtil.instance().map2Json(resultMap));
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
        errorResult.put("returnCode", SDKConfig.HTTP_PARAMSERROR_ERRORCODE);
        errorResult.put("returnMsg", message);
        // Parameter errors report rspData as an empty string, while getErrorNetResponse stores
        // whatever JSONObject it is given.
        errorResult.put("rspData", "");
        return errorResult;
    }

    /**
     * 网络错误处理
     */
    @Override
    protected Map<String, Object> getErrorNetResponse(String message, String returnCode, JSONObject rspData) {
        Map<String, Object> errorResult = new TreeMap<String, Object>();
        errorResult.put("returnCode", returnCode);
        errorResult.put("returnMsg", message);
        errorResult.put("rspData", rspData);
        return errorResult;
    }

}
