/*
 * Shows one BridgeWebView as the whole screen and passes each page call on the "sendHttpRequest"
 * handler to SDKH5JsObject, which also receives activity results and back key presses. onCreate
 * creates the web view before the JS object so the object can hold it. It then passes the optional
 * web_from extra to setPublicKey and registers the handler. Only after that does it load the
 * web_url extra, so the handler already exists when the page starts calling it.
 */
package szxx.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 内置浏览器: 加载H5页面, 页面通过JsBridge调用本地方法(SDKH5JsObject)
 */
public class SDKH5Activity extends Activity {

    /**
     * Intent extra key for the address that onCreate passes to loadUrl after the handler is
     * registered.
     */
    public static final String web_url = "web_url";

    /**
     * Optional intent extra key; when present its value goes to setPublicKey, and when absent that
     * call is skipped.
     */
    public static final String web_from = "web_from";

    // 页面调用本地方法所用的handler名
    private static final String HANDLER_NAME = "sendHttpRequest";

    private BridgeWebView mWebView;

    private SDKH5JsObject mJsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new BridgeWebView(this);
        setContentView(mWebView);
        mJsObject = new SDKH5JsObject(this, this, mWebView);
        String from = getIntent().getStringExtra(web_from);
        if (from != null) {
            mJsObject.setPublicKey(this, this, mWebView, from);
        }
        mWebView.registerHandler(HANDLER_NAME, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mJsObject.sendHttpRequest(data, function);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(web_url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so results of screens started on the page's behalf reach the JS
        // object.
        mJsObject.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mJsObject.onBackKeydown();
            // Back is always consumed here, so super.onKeyDown never sees it and the default back
            // handling never runs; what happens next is up to onBackKeydown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
