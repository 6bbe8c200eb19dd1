/*
 * Runs SXBankApi and SXBusinessGroupRegex against a local com.sun.net.httpserver server on a free
 * loopback port. Each request to /gw/<port> has its JSON body stored under the port name. The
 * server answers a fixed success envelope, except ZDRecharge, which gets HTTP 500 with no body.
 * Before each test the gateway URL, SDKContext and access token are set, so the tests can check
 * both what the client posts and how it turns answers, HTTP errors and refused input into
 * returnCode/returnMsg maps.
 */
package szxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import szxx.sdk.base.SDKContext;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.sx.regex.SXBusinessGroupRegex;
import szxx.sdk.token.TokenMananger;

/** The pipeline posts the documented envelope to gateway + port and reads the answer, or the HTTP error. */
@RunWith(RobolectricTestRunner.class)
public class SXBankApiTest {

    private HttpServer server;
    /**
     * Request bodies keyed by port name. A later request to the same port replaces the earlier
     * body.
     */
    private final Map<String, JSONObject> received = new TreeMap<>();

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when GATEWAY_URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gw/", exchange -> {
            // The path begins with "/gw/", which is four characters, so substring(4) leaves the
            // port name: /gw/ZDRecharge gives ZDRecharge.
            String port = exchange.getRequestURI().getPath().substring(4);
            received.put(port, JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            byte[] answer = ("{\"returnCode\":\"000000\",\"returnMsg\":\"ok\",\"rspData\":{\"AvlblBal\":\"12.50\",\"OwnBnkFlg\":\"Y\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(port.equals("ZDRecharge") ? 500 : 200, port.equals("ZDRecharge") ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!port.equals("ZDRecharge")) out.write(answer);
            }
        });
        server.start();
        SDKConfig.GATEWAY_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/gw/";
        SDKContext.init(RuntimeEnvironment.getApplication(), "APP1", "");
        // Every test starts with a token, because the second test shows that a request without one
        // is refused.
        TokenMananger.instance().setAppAccessToken("TOKEN1");
    }

    @After
    public void stopGateway() {
        server.stop(0);
    }

    @Test
    public void portAnswersEnvelope() {
        Map<String, Object> req = new TreeMap<>();
        req.put("AcctNo", "6200001");
        // The body checks show the envelope: appID from SDKContext.init, appAccessToken from
        // TokenMananger, and reqData holding the caller's fields plus a ChannelNo the client adds.
        Map<String, Object> result = SXBankApi.instance().WDAcctBalMsgQry(req);

        JSONObject body = received.get("WDAcctBalMsgQry");
        assertEquals("APP1", body.getString("appID"));
        assertEquals("TOKEN1", body.getString("appAccessToken"));
        assertEquals("6200001", body.getJSONObject("reqData").getString("AcctNo"));
        assertEquals("0010001", body.getJSONObject("reqData").getString("ChannelNo"));
        assertEquals("000000", result.get("returnCode"));
        assertEquals("12.50", ((JSONObject) result.get("rspData")).getString("AvlblBal"));
    }

    @Test
    public void httpErrorAndMissingTokenAnswerErrors() {
        Map<String, Object> req = new TreeMap<>();
        req.put("TxnAmt", "1.00");
        Map<String, Object> failed = SXBankApi.instance().ZDRecharge(req);
        // The 500 status comes back as the string returnCode, and returnMsg reads "Server Error".
        assertEquals("500", failed.get("returnCode"));
        assertEquals("Server Error", failed.get("returnMsg"));

        // with encryption on, an answer whose data doesn't decrypt is no success
        SDKConfig.openEnrypt = true;
        // openEnrypt is a static switch, so the finally block turns it off even when the assertion
        // fails, and later tests read plain answers.
        try {
            Map<String, Object> unreadable = SXBankApi.instance().WDAcctBalMsgQry(req);
            assertEquals(SDKConfig.HTTP_SIGN_ERRORCODE, unreadable.get("returnCode"));
        } finally {
            SDKConfig.openEnrypt = false;
        }

        // The token is cleared last, since @Before sets it again for the next test.
        TokenMananger.instance().setAppAccessToken("");
        Map<String, Object> refused = SXBankApi.instance().ZDRecharge(req);
        assertEquals(SDKConfig.HTTP_PARAMSERROR_ERRORCODE, refused.get("returnCode"));
    }

    @Test
    public void payChecksTheBalanceAndStopsWhenTheTopUpFails() {
        Map<String, Object> pay = new TreeMap<>();
        pay.put("TxnAmt", "100");
        pay.put("IdentNo", "110105491231001");
        pay.put("TxnPswd", "CIPHER");
        pay.put("BsnSrlNo", "BSN1");
        // Without AvlblBal, pay refuses the input with the parameter-error code and its message
        // before sending anything, so the server has stored nothing.
        Map<String, Object> refused = SXBusinessGroupRegex.instance().pay(pay);
        assertEquals(SDKConfig.HTTP_PARAMSERROR_ERRORCODE, refused.get("returnCode"));
        assertEquals("可用余额不合法", refused.get("returnMsg"));
        assertTrue(received.isEmpty());

        // With AvlblBal 0.00 against TxnAmt 100, pay posts ZDRecharge. Once that returns HTTP 500,
        // pay stops, so PrePayQuery is never posted and the 500 code is returned.
        pay.put("AvlblBal", "0.00");
        Map<String, Object> failed = SXBusinessGroupRegex.instance().pay(pay);
        assertEquals("500", failed.get("returnCode"));
        assertTrue(received.containsKey("ZDRecharge"));
        assertFalse(received.containsKey("PrePayQuery"));
    }
}
