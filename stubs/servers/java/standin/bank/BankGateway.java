// Stand-in for the bank's gateway and its H5 pages (a payment service that can't be had here): plain JSON,
// encryption and signing off. Accounts opened through it live in memory; every port that moves money refuses.
package standin.bank;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each port answers a POST to {@code <address>/<port name>} (any path before the name) with {returnCode, returnMsg,
 * rspData} ("000000" is success, "999999" a refusal); the H5 pages are {@code <address>/<page>/index.html}.
 * The pages' own fields are the bank's; this stand-in reads: open account (TolSXAcctOpnAcctCmbCard) IdentNo, CstNm,
 * MblNo, CrdNo, optional BankCode, VrfyCd (the code WDSendNewMsgChannel printed) and TxnPswd (with randomNumber);
 * BGYPswdMgt/ZDPswdMgt OldPswd, NewPswd, randomNumber; the other ports the fields the SDK sends, the account named
 * by AcctNo, PyeAcctNo, PyrAcctNo, IdentNo or CrdNo.
 */
public final class BankGateway {

    static final String OK = "000000";
    static final String FAIL = "999999";
    static final String REFUSED = "未支付：银行网关替身不划转资金，交易被拒绝";
    /** The stand-in bank's SM2 private key, of SDKConfig.sm2Pubkey's default (the pad encrypts PINs to it). */
    static final String SM2_KEY = "ca72f5ae8bc6a3f41e2de8a50dc5ebe9f87c4646d1a66ffa76309e1cae3db06d";
    static final String[][] PAGES = {{"openaccount", "开户"}, {"withdrawals", "提现"}, {"passwordmanage", "密码管理"},
            {"bankmanage", "银行卡管理"}, {"recharge", "充值"}, {"destroy", "销户"}};

    static final class Account {
        String cstNo, acctNo, identNo, cstNm, mblNo, pswd, agrmNo;
        BigDecimal bal = BigDecimal.ZERO;
        final List<String[]> cards = new ArrayList<>(); // {CrdNo, BankCode}
    }

    private final HttpServer server;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // MblNo -> last code sent
    private final SecureRandom random = new SecureRandom();
    private long serial;
    private volatile boolean paid;

    private BankGateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static BankGateway start(int port) throws IOException {
        BankGateway gw = new BankGateway(port);
        gw.server.start();
        return gw;
    }

    /** The gateway address, ending with "/": ports and pages are below it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Only tests switch money moves on; from the command line the gateway always refuses them. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public static void main(String[] args) throws IOException {
        BankGateway gw = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Bank gateway stand-in at " + gw.url() + " (money moves refused); run the app with -Dszxx.gateway="
                + gw.url() + " -Dszxx.web=" + gw.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if ("GET".equals(ex.getRequestMethod()) && "index.html".equals(name)) {
                String dir = path.substring(0, path.length() - name.length() - 1);
                dir = dir.substring(dir.lastIndexOf('/') + 1);
                for (String[] page : PAGES) {
                    if (page[0].equals(dir)) {
                        send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1]
                                + "</title></head><body><h1>" + page[1] + "</h1><p>" + page[0] + "/index.html</p></body></html>");
                        return;
                    }
                }
            } else if ("POST".equals(ex.getRequestMethod())) {
                JSONObject body = JSON.parseObject(read(ex.getRequestBody()));
                JSONObject answer = answer(name, body == null ? new JSONObject() : body);
                if (answer != null) {
                    send(ex, 200, "application/json", answer.toJSONString());
                    return;
                }
            }
            send(ex, 404, "text/plain", "not found: " + path);
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", result(FAIL, "请求无法处理: " + e.getMessage(), null).toJSONString());
        }
    }

    synchronized JSONObject answer(String port, JSONObject body) {
        if ("approveDev".equals(port)) {
            if (isEmpty(body.getString("appID")) || isEmpty(body.getString("sign"))) {
                return result(FAIL, "设备授权失败：appID或sign为空", null);
            }
            JSONObject r = result(OK, "设备授权成功", null);
            r.put("appAccessToken", UUID.randomUUID().toString().replace("-", ""));
            return r;
        }
        Object data = body.get("reqData");
        if (data instanceof String && !((String) data).isEmpty()) {
            return result(FAIL, "请求数据须为明文（加密与签名关闭）", null);
        }
        JSONObject q = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        Account a = find(q);
        switch (port) {
            case "TYZDOpnAcctInfoQry": {
                a = byIdent(q.getString("IdentNo"));
                return a == null ? result(OK, "查不到账户信息", null) : result(OK, "查询成功", info(a));
            }
            case "WDAcctBalMsgQry": {
                a = byAcct(q.getString("AcctNo"));
                if (a == null) return result(FAIL, "账户不存在", null);
                JSONObject r = new JSONObject();
                r.put("AcctNo", a.acctNo);
                r.put("Ccy", "CNY");
                r.put("AvlblBal", money(a.bal));
                r.put("AcctBal", money(a.bal));
                return result(OK, "查询成功", r);
            }
            case "ZDPswdMgt":
            case "BGYPswdMgt":
                return password(a, q);
            case "WDgetCrdBIN": {
                String crd = q.getString("CrdNo");
                if (crd == null || !crd.matches("\\d{12,19}")) return result(FAIL, "卡号不合法", null);
                JSONObject r = new JSONObject();
                r.put("CrdNo", crd);
                r.put("CrdBIN", crd.substring(0, 6));
                r.put("OwnBnkFlg", "N"); // the gateway issues no cards: every card is another bank's
                String[] bound = a == null ? null : card(a, crd);
                r.put("BankCode", bound == null ? "" : bound[1]);
                return result(OK, "查询成功", r);
            }
            case "WDAuthentication": {
                a = byIdent(q.getString("IdentNo"));
                if (a == null || card(a, q.getString("CrdNo")) == null) return result(FAIL, "鉴权失败：卡号与证件不符", null);
                a.agrmNo = "AG" + next();
                return result(OK, "鉴权成功", obj("AgrmNo", a.agrmNo));
            }
            case "WDIdentCrdIdnf":
            case "WDFaceIdnf": {
                String ident = q.getString("IdentNo"), nm = q.getString("CstNm");
                Account known = byIdent(ident);
                if (ident == null || !ident.matches("\\d{17}[\\dXx]") || isEmpty(nm) || (known != null && !nm.equals(known.cstNm))
                        || ("WDFaceIdnf".equals(port) ? isEmpty(q.getString("Photo")) : q.getString("CrdNo") == null)) {
                    return result(FAIL, "身份核实未通过", null);
                }
                return result(OK, "身份核实通过", null);
            }
            case "WDSendNewMsgChannel": {
                String mbl = q.getString("MblNo");
                if (mbl == null || !mbl.matches("1\\d{10}")) return result(FAIL, "手机号码不合法", null);
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mbl, code);
                System.out.println("[bank gateway] SMS to " + mbl + ": " + code);
                return result(OK, "验证码已发送", obj("MsgID", "M" + next()));
            }
            case "TolSXAcctOpnAcctCmbCard": {
                String ident = q.getString("IdentNo"), crd = q.getString("CrdNo"), mbl = q.getString("MblNo");
                if (isEmpty(ident) || isEmpty(q.getString("CstNm")) || isEmpty(mbl) || isEmpty(crd)) {
                    return result(FAIL, "开户信息不完整", null);
                }
                if (q.containsKey("VrfyCd") && !String.valueOf(q.getString("VrfyCd")).equals(smsCodes.get(mbl))) return result(FAIL, "验证码错误", null);
                if (byIdent(ident) != null) return result(FAIL, "该证件已开立电子账户", null);
                a = new Account();
                long n = next();
                a.cstNo = "C" + n;
                a.acctNo = String.format("62%017d", n);
                a.identNo = ident;
                a.cstNm = q.getString("CstNm");
                a.mblNo = mbl;
                a.pswd = pin(q.getString("TxnPswd"), q.getString("randomNumber"));
                a.cards.add(new String[]{crd, q.containsKey("BankCode") ? q.getString("BankCode") : ""});
                accounts.add(a);
                smsCodes.remove(mbl);
                JSONObject r = done(q);
                r.put("AcctNo", a.acctNo);
                r.put("CstNo", a.cstNo);
                return result(OK, "开户成功", r);
            }
            case "TolSXCmbAcctMntn": {
                String crd = q.getString("CrdNo");
                if (a == null || isEmpty(crd)) return result(FAIL, "账户或卡号不存在", null);
                if (card(a, crd) == null) a.cards.add(new String[]{crd, q.containsKey("BankCode") ? q.getString("BankCode") : ""});
                return result(OK, "维护成功", info(a));
            }
            case "PrePayQuery": {
                a = byAcct(q.getString("PyrAcctNo"));
                BigDecimal amt = amount(q);
                if (a == null || amt == null) return result(FAIL, "预支付信息不合法", null);
                return result(OK, "查询成功", obj("PPJYResult", a.bal.compareTo(amt) >= 0 ? "00" : "01"));
            }
            case "TolSXCloseAccount": {
                if (a == null) return result(FAIL, "账户不存在", null);
                if (a.bal.signum() > 0 && !paid) return result(FAIL, REFUSED, null);
                accounts.remove(a);
                return result(OK, "销户成功", done(q));
            }
            case "ZDRecharge":
            case "BGYH5Recharge":
            case "SYZKWthdrwDpsit":
            case "BGYH5WthdrwDpsit": {
                if (a != null && q.containsKey("TxnPswd") && !pinOk(a, q, "TxnPswd")) return result(FAIL, "交易密码错误", null);
                if (!paid) return result(FAIL, REFUSED, null);
                BigDecimal amt = amount(q);
                if (a == null || amt == null) return result(FAIL, "账户或金额不合法", null);
                if (port.endsWith("WthdrwDpsit")) {
                    if (a.bal.compareTo(amt) < 0) return result(FAIL, "余额不足", null);
                    amt = amt.negate();
                }
                a.bal = a.bal.add(amt);
                return result(OK, "交易成功", done(q));
            }
            default:
                return null;
        }
    }

    /**
     * A NewPswd sets the password (after OldPswd, if sent, matches); otherwise OldPswd is checked. A password is the
     * pad's ciphertext: it must open with the bank key (and the randomNumber, when sent), and its PIN must match.
     */
    private JSONObject password(Account a, JSONObject q) {
        if (a == null) return result(FAIL, "账户不存在", null);
        if (q.containsKey("NewPswd")) {
            String neu = pin(q.getString("NewPswd"), q.getString("randomNumber"));
            if (neu == null) return result(FAIL, "新交易密码不合法", null);
            if (q.containsKey("OldPswd") && a.pswd != null && !pinOk(a, q, "OldPswd")) return result(FAIL, "原交易密码错误", null);
            a.pswd = neu;
            return result(OK, "密码设置成功", null);
        }
        if (a.pswd == null) return result(FAIL, "未设置交易密码", null);
        return pinOk(a, q, "OldPswd") ? result(OK, "密码校验成功", null) : result(FAIL, "交易密码错误", null);
    }

    /** Whether the ciphertext under field opens to the account's PIN; one that can't be read never matches. */
    private static boolean pinOk(Account a, JSONObject q, String field) {
        return a.pswd != null && a.pswd.equals(pin(q.getString(field), q.getString("randomNumber")));
    }

    /**
     * The PIN in ["native" +] hex SM2(bank key, key || SM4(key, PIN)), the key being the pad's 16-byte random; null if
     * it doesn't open, or a random sent with it isn't its key.
     */
    static String pin(String cipher, String random) {
        if (isEmpty(cipher)) return null;
        try {
            byte[] c = Hex.decode(cipher.startsWith("native") ? cipher.substring(6) : cipher);
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(false, new ECPrivateKeyParameters(new BigInteger(SM2_KEY, 16),
                    new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH())));
            byte[] inner = sm2.processBlock(c, 0, c.length);
            if (!isEmpty(random) && !random.equals(new String(inner, 0, 16, StandardCharsets.UTF_8))) return null;
            PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
            sm4.init(false, new KeyParameter(inner, 0, 16));
            byte[] out = new byte[sm4.getOutputSize(inner.length - 16)];
            int n = sm4.processBytes(inner, 16, inner.length - 16, out, 0);
            n += sm4.doFinal(out, n);
            return new String(out, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The account a request names by account number, card number or ID number. */
    private Account find(JSONObject q) {
        for (String key : new String[]{"AcctNo", "PyeAcctNo", "PyrAcctNo", "IdentNo", "CrdNo"}) {
            String v = q.getString(key);
            Account a = v == null ? null : byAcct(v);
            if (a == null && v != null) a = byIdent(v);
            for (int i = 0; a == null && v != null && i < accounts.size(); i++) {
                if (card(accounts.get(i), v) != null) a = accounts.get(i);
            }
            if (a != null) return a;
        }
        return null;
    }

    private Account byIdent(String identNo) {
        for (Account a : accounts) if (a.identNo.equals(identNo)) return a;
        return null;
    }

    private Account byAcct(String acctNo) {
        for (Account a : accounts) if (a.acctNo.equals(acctNo)) return a;
        return null;
    }

    private static String[] card(Account a, String crdNo) {
        for (String[] c : a.cards) if (c[0].equals(crdNo)) return c;
        return null;
    }

    private static JSONObject info(Account a) {
        JSONObject r = new JSONObject();
        r.put("CstNo", a.cstNo);
        r.put("AcctNo", a.acctNo);
        r.put("MblNo", a.mblNo);
        r.put("CstNm", a.cstNm);
        r.put("IdentNo", a.identNo);
        JSONArray list = new JSONArray();
        for (String[] c : a.cards) {
            JSONObject e = obj("CrdNo", c[0]);
            e.put("CstNm", a.cstNm);
            e.put("BankCode", c[1]);
            e.put("MainCrdFlg", c == a.cards.get(0) ? "Y" : "N");
            list.add(e);
        }
        r.put("AcctDtlArry", list);
        return r;
    }

    private JSONObject done(JSONObject q) {
        JSONObject r = obj("BsnSrlNo", q.getString("BsnSrlNo"));
        r.put("TxnSrlNo", "T" + next());
        r.put("BsnTm", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return r;
    }

    private long next() {
        return System.currentTimeMillis() % 100000000L * 1000 + ++serial % 1000;
    }

    private static BigDecimal amount(JSONObject q) {
        try {
            BigDecimal amt = new BigDecimal(q.getString("TxnAmt"));
            return amt.signum() > 0 ? amt : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return o;
    }

    private static JSONObject result(String code, String msg, JSONObject rspData) {
        JSONObject r = new JSONObject();
        r.put("returnCode", code);
        r.put("returnMsg", msg);
        r.put("rspData", rspData == null ? new JSONObject() : rspData);
        return r;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
