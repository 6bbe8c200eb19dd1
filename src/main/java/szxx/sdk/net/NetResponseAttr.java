/*
 * Mutable holder filled through setters. Business.netRequest checks isSuccess first: on failure it
 * reports the error message and code, and otherwise it hands the whole object to
 * netResponse2JsonObject.
 */
package szxx.sdk.net;

/**
 * 作用:
 * 网络响应结果: HTTP 状态码(或 SDKConfig.HTTP_TIMEOUT_ERRORCODE), 成败, 错误信息, 响应体
 */
public class NetResponseAttr {

    private String responseCode;

    /**
     * Defaults to false, so an object whose setters were never called reads as a failure.
     */
    private boolean success;

    private String responseErrorMsg;

    private String responseBody;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseErrorMsg() {
        return responseErrorMsg;
    }

    public void setResponseErrorMsg(String responseErrorMsg) {
        this.responseErrorMsg = responseErrorMsg;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
