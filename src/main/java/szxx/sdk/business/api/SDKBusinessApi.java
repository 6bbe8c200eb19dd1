package szxx.sdk.business.api;

import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.api.SignType;
import szxx.sdk.base.SDKContext;
import szxx.sdk.business.NormalBusiness;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.encrypt.sign.Hmac;
import szxx.sdk.encrypt.sign.MD5;
import szxx.sdk.util.dataanalysis.GsonUtil;

/**
 * 作用:
 * SDK 业务接口
 */
public class SDKBusinessApi {

    private static SDKBusinessApi mInstance;

    public static synchronized SDKBusinessApi instance() {
        if (mInstance == null) {
            mInstance = new SDKBusinessApi();
        }
        return mInstance;
    }

    /**
     * 初始化: 以设备信息 (SDKContext.getSignReqMap) 向网关接口 initSDK 请求 token,
     * 响应 {returnCode, returnMsg, seqNO, rspData: {appAccessToken}, signMethod, sign}; sign 按请求的签法签 rspData,
     * 缺签名的响应验签不通过
     */
    public Map<String, Object> initSDK(Map<String, Object> reqMap) {
        return NormalBusiness.instance().netDataPrepare(String.valueOf(System.currentTimeMillis()), reqMap)
                .netRequest(SDKConfig.GATEWAY_URL + "initSDK");
    }

    /**
     * 签名: 返回参数加上 sign, 即按 SDKContext.mSignType 对参数 (按键排序的 JSON) 以 secretKey 签名
     */
    public Map<String, Object> getSign(Map<String, Object> tempMap) {
        Map<String, Object> result = new TreeMap<>(tempMap);
        String content = GsonUtil.instance().map2Json(result);
        String key = SDKContext.secretKey == null ? "" : SDKContext.secretKey;
        try {
            result.put("sign", SDKContext.mSignType == SignType.HMAC_SHA1
                    ? new Hmac().encrypt(key, content) : new MD5().encrypt(key, content));
        } catch (Exception e) {
            e.printStackTrace();
            result.put("sign", "");
        }
        return result;
    }
}
