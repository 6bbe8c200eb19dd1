/*
 * Runs the SDK init request on a worker thread and posts the result map and listener to a
 * TokenHandler, whose handleMessage then runs on the thread that constructed this object. The type
 * is carried in arg1 and picks the success log text: 1 for init, 2 for refresh.
 */
package szxx.sdk.token;

import android.os.Message;

import java.util.Map;

import szxx.sdk.api.SDKInitListener;
import szxx.sdk.base.SDKContext;
import szxx.sdk.business.api.SDKBusinessApi;

/**
 * Token工作线程
 */
public class TokenThread extends Thread {

    protected SDKInitListener listener;

    protected int type;

    /**
     * 消息处理器
     */
    protected TokenHandler mTokenHandler;

    public TokenThread(SDKInitListener listener, int type) {
        this.listener = listener;
        this.type = type;
        // The handler is created here, not in run, so it binds to the Looper of the constructing
        // thread; that thread must have a Looper.
        mTokenHandler = new TokenHandler();
    }

    @Override
    public void run() {
        super.run();

        //初始化方法的操作
        // Runs on the worker thread, keeping this call off the thread that owns the handler.
        Map<String, Object> result = SDKBusinessApi.instance().initSDK(SDKContext.getSignReqMap());


        TokenAttr attrResult = new TokenAttr(result, listener);

        //将结果和数据通过消息的方式发送给消息处理器
        Message message = Message.obtain();
        message.obj = attrResult;
        message.arg1 = type;
        mTokenHandler.sendMessage(message);
    }

    /**
     * Pairs the result map with the listener so that both travel in one Message.obj.
     */
    public class TokenAttr {

        private Map<String, Object> map;
        private SDKInitListener listener;

        public TokenAttr(Map<String, Object> map, SDKInitListener listener) {
            this.map = map;
            this.listener = listener;
        }

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }

        public SDKInitListener getListener() {
            return listener;
        }

        public void setListener(SDKInitListener listener) {
            this.listener = listener;
        }
    }
}
