/*
 * Public entry point of the SDK. It is a lazily created singleton, and each method forwards to one
 * shared SDKManagerInner, which writes settings into SDKContext or calls helper utilities. The
 * constructor is private, so callers reach it only through instance(), which also creates the
 * delegate.
 */
package szxx.sdk.api;

import android.content.Context;

import java.util.Map;

import szxx.sdk.base.SDKManagerInner;

/**
 * 作用:
 * 总管理类
 */
public class SDK implements SDKInner {

    /**
     * The single SDK object handed out by instance(), typed as the interface.
     */
    private static SDKInner mSDKInner;

    /**
     * Delegate that does the real work; it is static, so all forwarding methods share it.
     */
    private static SDKInner mSDKManagerInner;

    private SDK() {
    }

    public static SDKInner instance() {

        // Double-checked creation: the outer test skips locking once the object exists, and the
        // inner test stops a thread that waited on the lock from making a second instance.
        if (mSDKInner == null) {

            synchronized (SDK.class) {

                if (mSDKInner == null) {

                    mSDKInner = new SDK();
                }
            }
        }

        // The delegate is created outside the lock on the first instance() call.
        if(mSDKManagerInner == null){

            mSDKManagerInner = new SDKManagerInner();
        }

        return mSDKInner;
    }

    @Override
    public void initSDK(Context context, String appID) {

        // The delegate stores the context and app ID in SDKContext with an empty secret key.
        mSDKManagerInner.initSDK(context,appID);
    }

    @Override
    public Map<String, Object> getSign(Map<String, Object> tempMap) {

        return mSDKManagerInner.getSign(tempMap);
    }

    @Override
    public String getSdkVersion() {

        return mSDKManagerInner.getSdkVersion();
    }

    @Override
    public String getSdkDesc() {

        return mSDKManagerInner.getSdkDesc();
    }

    @Override
    public String getSdkType() {

        return mSDKManagerInner.getSdkType();
    }

    @Override
    public String map2Json(Map requestMap) {

        return mSDKManagerInner.map2Json(requestMap);
    }

    @Override
    public Map<String, Object> json2Map(String strRequest) {

        return mSDKManagerInner.json2Map(strRequest);
    }

    @Override
    public <T> T map2Object(Map requestMap, Class<T> t) {

        return mSDKManagerInner.map2Object(requestMap,t);
    }

    @Override
    public String object2Json(Object object) {

        return mSDKManagerInner.object2Json(object);
    }

    @Override
    public void setSignType(SignType signType) {

        mSDKManagerInner.setSignType(signType);
    }

    @Override
    public void setEncryptType(EncryptType encryptType) {

        mSDKManagerInner.setEncryptType(encryptType);
    }

    @Override
    public void setCashHandler(Thread.UncaughtExceptionHandler cashHandler) {

        mSDKManagerInner.setCashHandler(cashHandler);
    }

    @Override
    public String encodeBase64File(String path) throws Exception {

        return mSDKManagerInner.encodeBase64File(path);
    }

    @Override
    public void decoderBase64File(String base64Code, String targetPath) throws Exception {

        mSDKManagerInner.decoderBase64File(base64Code,targetPath);
    }

    @Override
    public boolean isEmpty(String... strings) {

        return mSDKManagerInner.isEmpty(strings);
    }
}
