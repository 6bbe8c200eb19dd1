/*
 * Fixes the order of one gateway request and leaves every step to a subclass. netRequest builds
 * the parameter map, validates it, signs and serialises it, and posts it. It then parses, verifies
 * and transforms the response into the map it hands back. Each failure returns an error map from
 * the subclass instead of throwing. clearDta runs in a finally block, so per-request state is
 * reset whatever the outcome, including when a step throws.
 */
package szxx.sdk.business.base;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import szxx.sdk.api.EncryptType;
import szxx.sdk.business.ParamsCheckResult;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.net.HttpInterface;
import szxx.sdk.net.HttpManager;
import szxx.sdk.net.NetResponseAttr;

/**
 * 作用:
 * 请求流程. 子类先 netDataPrepare(...) 备好数据, 再 netRequest(url) 依次走:
 * addPublicKey, addBusinessKey, checkPublicKey (不通过: getErrorParamsResponse), signData, constructNetData,
 * POST (https 地址走 httpsPost), 网络失败: getErrorNetResponse(错误信息, 状态码或超时码, {}),
 * netResponse2JsonObject, checkSignResponse (不通过: HTTP_SIGN_ERRORCODE), netDataEncrpty, constructResponseMap;
 * 最后 clearDta.
 */
public abstract class Business {

    protected void netDataPrepare() {
    }

    public Map<String, Object> netRequest(String url) {
        try {
            // addBusinessKey receives the common-field map from addPublicKey, and its result is
            // what gets checked and signed.
            Map<String, Object> netData = addBusinessKey(addPublicKey());
            ParamsCheckResult checkResult = checkPublicKey(netData);
            if (!checkResult.isSuccess()) {
                return getErrorParamsResponse(checkResult.getErrorMessage());
            }
            // Signing comes after the check, so a rejected request is never signed or sent.
            String body = constructNetData(signData(netData));
            HttpInterface http = HttpManager.newInstance();
            // The prefix test is case-sensitive, so a URL starting with "HTTPS" goes through
            // httpPost.
            NetResponseAttr response = url.startsWith("https") ? http.httpsPost(url, body) : http.httpPost(url, body);
            if (!response.isSuccess()) {
                return getErrorNetResponse(response.getResponseErrorMsg(), response.getResponseCode(), new JSONObject());
            }
            // A response that parses to null is reported with its HTTP code and a fixed message,
            // even though the transfer succeeded.
            JSONObject responseJson = netResponse2JsonObject(response);
            if (responseJson == null) {
                return getErrorNetResponse("服务器数据获取失败", response.getResponseCode(), new JSONObject());
            }
            // Verification runs on the parsed response before netDataEncrpty transforms it. A
            // failure reports SDKConfig.HTTP_SIGN_ERRORCODE instead of the HTTP code.
            if (!checkSignResponse(responseJson)) {
                return getErrorNetResponse("验签失败", SDKConfig.HTTP_SIGN_ERRORCODE, new JSONObject());
            }
            return constructResponseMap(netDataEncrpty(responseJson));
        } finally {
            clearDta();
        }
    }

    protected abstract Map<String, Object> addPublicKey();

    protected abstract Map<String, Object> addBusinessKey(Map<String, Object> mapNetData);

    protected abstract ParamsCheckResult checkPublicKey(Map<String, Object> mapData);

    protected abstract Map<String, Object> signData(Map<String, Object> mapNetData);

    protected abstract String constructNetData(Map<String, Object> mapData);

    protected abstract JSONObject netResponse2JsonObject(NetResponseAttr mNetResponseAttr);

    protected abstract boolean checkSignResponse(JSONObject jsonobjcData);

    protected abstract JSONObject netDataEncrpty(JSONObject jsonobjcData);

    protected abstract Map<String, Object> constructResponseMap(Map<String, Object> mapData);

    protected abstract String dataEncrpty(EncryptType mEncryptType, String encryptKey, String plainText) throws Exception;

    protected abstract String dataDecrpty(EncryptType mEncryptType, String encryptKey, String cipherText) throws Exception;

    protected abstract void clearDta();

    public abstract Map<String, Object> getErrorParamsResponse(String errorMsg);

    protected abstract Map<String, Object> getErrorNetResponse(String errorMsg, String errorCode, JSONObject response);
}
