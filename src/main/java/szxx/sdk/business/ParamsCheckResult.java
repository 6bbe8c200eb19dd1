/*
 * Holds the outcome of a parameter check: a pass flag plus the failure message.
 * Business.netRequest stops before signing when isSuccess is false.
 */
package szxx.sdk.business;

/**
 * 作用:
 * 请求参数校验结果
 */
public class ParamsCheckResult {

    private boolean success;

    private String errorMessage;

    public ParamsCheckResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
