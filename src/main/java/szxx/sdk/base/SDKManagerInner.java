/*
 * Implements the SDK operations by delegating. Settings go to static fields in SDKContext, signing
 * goes to SDKBusinessApi, version data comes from SDKConfig, and conversions use GsonUtil,
 * Base64Utils and StringUtil. It holds no state of its own, so every instance behaves the same.
 */
package szxx.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import szxx.sdk.api.EncryptType;
import szxx.sdk.api.SDKInner;
import szxx.sdk.api.SignType;
import szxx.sdk.business.api.SDKBusinessApi;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.encrypt.rsa.Base64Utils;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

/**
 * 作用:
 * 内部管理类
 */
public class SDKManagerInner implements SDKInner {

    @Override
    public void initSDK(Context context, String appID) {

        // Passes an empty string as the secret key, so SDKContext.secretKey is empty after
        // initialization through this path.
        SDKContext.init(context, appID, "");
    }

    @Override
    public Map<String, Object> getSign(Map<String, Object> tempMap) {

        return SDKBusinessApi.instance().getSign(tempMap);
    }

    @Override
    public String getSdkVersion() {

        return SDKConfig.version;
    }

    @Override
    public String getSdkDesc() {

        return SDKConfig.desc;
    }

    @Override
    public String getSdkType() {

        return SDKConfig.type;
    }

    @Override
    public String map2Json(Map requestMap) {

        // A null map yields an empty string rather than reaching GsonUtil.
        if (requestMap == null) return "";

        return GsonUtil.instance().map2Json(requestMap);
    }

    @Override
    public Map<String, Object> json2Map(String strRequest) {

        // TextUtils.isEmpty treats both null and the empty string as empty, so either one returns
        // null instead of a map, and callers must check for null.
        if (TextUtils.isEmpty(strRequest))  return null;

        return GsonUtil.instance().json2Map(strRequest);
    }

    @Override
    public <T> T map2Object(Map requestMap, Class<T> t) {

        // Unlike map2Json, this makes no null check; the map goes straight to GsonUtil.
        return GsonUtil.instance().map2Object(requestMap, t);
    }

    @Override
    public String object2Json(Object object) {

        return GsonUtil.instance().object2Json(object);
    }

    @Override
    public void setSignType(SignType signType) {

        SDKContext.setSignType(signType);
    }

    @Override
    public void setEncryptType(EncryptType encryptType) {

        SDKContext.setEncryptType(encryptType);
    }

    @Override
    public void setCashHandler(Thread.UncaughtExceptionHandler cashHandler) {

        SDKContext.setCashHandler(cashHandler);
    }

    @Override
    public String encodeBase64File(String path) throws Exception {

        return Base64Utils.encodeBase64File(path);
    }

    @Override
    public void decoderBase64File(String base64Code, String targetPath) throws Exception {

        Base64Utils.decoderBase64File(base64Code,targetPath);
    }

    @Override
    public boolean isEmpty(String... strings) {

        return StringUtil.isEmpty(strings);
    }
}
