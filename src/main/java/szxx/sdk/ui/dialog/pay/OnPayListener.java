/*
 * Callback through which the pay dialog hands its transaction result map to the caller.
 */
package szxx.sdk.ui.dialog.pay;

import java.util.Map;

public interface OnPayListener {
    /**
     *
     * @param jsonObjects returnCode：交易返回码；returnMsg：交易返回码描述；rspData：相应域，json格式
     */
    public void onPayResult(Map<String,Object> jsonObjects);
}
