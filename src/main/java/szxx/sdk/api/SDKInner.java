/*
 * Declares the operations the SDK exposes: initialization with an app ID, request signing, SDK
 * metadata, JSON and map conversion, sign and encryption type settings, a crash handler, Base64
 * file conversion and an emptiness check.
 */
package szxx.sdk.api;

import android.content.Context;

import java.util.Map;

/**
 * 作用:
 * 内部接口
 */
public interface SDKInner {

    void initSDK(Context context, String appID);

    Map<String, Object> getSign(Map<String, Object> tempMap);

    String getSdkVersion();

    String getSdkDesc();

    String getSdkType();

    String map2Json(Map requestMap);

    Map<String, Object> json2Map(String strRequest);

    <T> T map2Object(Map requestMap, Class<T> t);

    String object2Json(Object object);

    void setSignType(SignType signType);

    void setEncryptType(EncryptType encryptType);

    void setCashHandler(Thread.UncaughtExceptionHandler cashHandler);

    String encodeBase64File(String path) throws Exception;

    void decoderBase64File(String base64Code, String targetPath) throws Exception;

    boolean isEmpty(String... strings);
}
