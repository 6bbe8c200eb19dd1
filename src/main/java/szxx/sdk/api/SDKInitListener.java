package szxx.sdk.api;

/**
 * 作用:
 * sdk 初始化回调
 */
public interface SDKInitListener {

    void onSuccess();

    void onFailed(String errCode, String errMsg);
}
