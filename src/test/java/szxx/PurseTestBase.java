package szxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.bank.BankGateway;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.password.PassGuardUtil;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.ui.httpresult.DataUtil;

/**
 * Shared scaffolding of the purse plug-in tests, run as the runtime runs a plug-in: the bank-gateway stand-in at
 * the address the build passes (szxx.gateway, szxx.web), a host screen, and a webview that collects the callback JS.
 */
public abstract class PurseTestBase {

    protected static BankGateway gateway;
    protected Activity host;
    protected final List<String> js = new ArrayList<>();
    protected IWebview webview;

    @Before
    public void startGatewayAndHost() throws Exception {
        if (gateway == null) gateway = BankGateway.start(URI.create(System.getProperty("szxx.gateway")).getPort());
        gateway.setPaid(false);
        // a test that points SDKConfig at a server of its own leaves it there: back to the settings
        SDKConfig.GATEWAY_URL = System.getProperty("szxx.gateway");
        SDKConfig.WEB_URL = System.getProperty("szxx.web");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        webview = new IWebview() {
            public Activity getActivity() { return host; }
            public void evalJS(String s) { js.add(s); }
        };
    }

    /** Creates and starts the plug-in as the runtime does. */
    protected static <T extends StandardFeature> T start(T plugin) {
        plugin.onStart(RuntimeEnvironment.getApplication(), null, new String[0]);
        return plugin;
    }

    /** Runs the main looper until done (the worker threads answer through it), 10 s at most. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result map the i-th callback answered, as JSON. */
    protected JSONObject answer(int i) throws Exception {
        String call = js.get(i);
        return JSON.parseObject(new org.json.JSONArray("[" + call.substring(9, call.length() - 2) + "]").getString(2));
    }

    /**
     * Opens an account at the gateway as the open-account page does (password 123456), once a plug-in has started
     * the SDK; answers its AcctNo.
     */
    protected static String openAccount(String identNo, String cstNm, String crdNo) {
        Map<String, Object> req = new TreeMap<>();
        req.put("IdentNo", identNo);
        req.put("CstNm", cstNm);
        req.put("MblNo", "13800138000");
        req.put("CrdNo", crdNo);
        req.put("randomNumber", "0123456789abcdef");
        req.put("TxnPswd", "native" + PassGuardUtil.encrypt("123456", "0123456789abcdef", SDKConfig.sm2Pubkey));
        return new DataUtil(SXBankApi.instance().TolSXAcctOpnAcctCmbCard(req)).getRspData().getString("AcctNo");
    }
}
