/*
 * Receives the outcome of a token request posted by TokenThread and runs on the thread that built
 * the handler. On success it stores the access token in TokenMananger and then notifies the
 * optional listener.
 */
package szxx.sdk.token;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import szxx.sdk.api.SDKInitListener;
import szxx.sdk.business.api.SDKBusinessApi;
import szxx.sdk.log.LogFactory;

/**
 * Token消息处理器
 */
public class TokenHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        TokenThread.TokenAttr attrResult = (TokenThread.TokenAttr) msg.obj;

        int type = msg.arg1;

        Map<String, Object> result = attrResult.getMap();
        SDKInitListener listener = attrResult.getListener();
        // Success means returnCode equals "000000" exactly. Any other code goes to onFailed along
        // with returnMsg.
        if (result.get("returnCode").equals("000000")) {
            String token = ((JSONObject) result.get("rspData")).getString("appAccessToken");
            // The token is stored before onSuccess fires, so the listener can read it at once.
            TokenMananger.instance().setAppAccessToken(token);
            // Any type other than 1 or 2 logs nothing here, but the listener is still told of
            // success.
            if (type == 1) {
                LogFactory.d(SDKBusinessApi.class.getSimpleName(), "init success");
            } else if (type == 2) {
                LogFactory.d(SDKBusinessApi.class.getSimpleName(), "refresh success");
            }
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            LogFactory.d(SDKBusinessApi.class.getSimpleName(), "init failed\n returnCode:" + result.get("returnCode") + "\n" + "returnMsg:" + result.get("returnMsg"));
            if (listener != null) {
                listener.onFailed((String) result.get("returnCode"), (String) result.get("returnMsg"));
            }
        }
    }
}
