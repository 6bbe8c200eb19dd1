// Stand-in for the loan business server (HttpApi.Host), which can't be had: customers, intent orders, uploads and
// SMS codes live in memory; dictionaries and regions come from data files beside this class (dicts.json, regions.json).
package standin.business;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the endpoints of HttpApi under /biztruck in the {code, msg, data} envelope. Start: {@code start(port)}
 * (0 = any free port) or {@code main(port)}. The lender's staff move an order on with
 * {@code POST /biztruck/admin/order/{purposeId}/state?to=N}, and record money received into an order's repayment account
 * with {@code POST /biztruck/admin/order/{purposeId}/receipt?amount=X}.
 */
public final class BusinessServer {
    static final String BASE = "/biztruck";
    /** purposeState codes as the screens read them (MiddlePageActivity, LoanOrderAdapter, LoanOrderActivity). */
    static final String[] STATES = {"待提交资质", "资质审核中", "资质审核未通过", "待补充材料", "贷款审批中",
            "贷款审批未通过", "待签约", "放款中", "已放款"};
    // The stand-in lender's terms: yearly rate, purchase tax on the price without 13 % VAT, insurance share of the price.
    static final BigDecimal RATE = new BigDecimal("0.06"), TAX = new BigDecimal("0.10"), VAT = new BigDecimal("1.13"),
            INSURANCE = new BigDecimal("0.03"), MAX_SHARE = new BigDecimal("0.8"), HUNDRED = new BigDecimal(100);
    static final int DEFAULT_TERM = 24; // the loan form's own default term

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject dicts = (JsonObject) resource("dicts.json");
    private final JsonArray regions = (JsonArray) resource("regions.json");
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Object[]> uploads = new HashMap<>(); // id -> {name, content type, bytes}
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>(), tokens = new HashSet<>();
    private final Random random = new Random();
    private final HttpServer http;
    private long nextId = 1000;

    static final class Customer {
        String zkId;
        long simbaId;
        int credit, spouseCredit, creditProcess;
        final Map<String, Map<String, Object>> idCards = new HashMap<>(); // by roleType "1" (own), "2" (spouse)
        Map<String, Object> basic, driver, spouse;
    }

    static final class Order {
        long purposeId, simbaOrderId;
        int state, term;
        String zkCustomerId, zkOrderId, carTypeId, carTypeName, product, marriageStatus, customerPhone;
        BigDecimal carAmt, borrowAmt, received = BigDecimal.ZERO; // received: money in its repayment account
        LocalDate createdOn;
        final Map<String, String> signed = new LinkedHashMap<>(); // signPart "20" own, "30" spouse -> "Y"/"N"
    }

    /** A refusal, answered with code 1 and its message. */
    static final class Failure extends RuntimeException {
        Failure(String msg) {
            super(msg);
        }
    }

    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Req {
        String method, path, base;
        Map<String, String> query;
        JsonObject json;
        byte[] body;
        Matcher m;

        boolean at(String method, String regex) {
            m = Pattern.compile(regex).matcher(path);
            return this.method.equals(method) && m.matches();
        }

        String q(String key) {
            return query.get(key);
        }

        String j(String key) {
            JsonElement e = json == null ? null : json.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    public static BusinessServer start(int port) throws IOException {
        return new BusinessServer(port);
    }

    private BusinessServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BusinessServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[business] stand-in at " + server.url() + " (point the app at it with -Dafc.host=" + server.url() + ")");
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null || !tokens.contains(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
        }
        ex.getResponseHeaders().set("Authorization", token);
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = query(ex.getRequestURI().getRawQuery());
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + BASE;
        r.body = readAll(ex.getRequestBody());
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        String path = r.path;
        try {
            if (text.startsWith("{")) r.json = gson.fromJson(text, JsonObject.class);
            Object data = path.startsWith(BASE + "/") ? route(r, path.substring(BASE.length())) : NOT_FOUND;
            if (data instanceof Raw) {
                send(ex, 200, ((Raw) data).type, ((Raw) data).bytes);
            } else if (data == NOT_FOUND) {
                send(ex, 404, "application/json", error(404, "没有这个接口：" + r.method + " " + path));
            } else {
                send(ex, 200, "application/json", envelope(0, "success", data));
            }
        } catch (Failure f) {
            send(ex, 200, "application/json", envelope(1, f.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", error(500, String.valueOf(e)));
        }
    }

    private static final Object NOT_FOUND = new Object();

    private Object route(Req r, String p) {
        r.path = p;
        if (r.at("GET", "/v1/service_phone")) {
            String phone = System.getProperty("standin.business.servicePhone", "12345678900");
            return map("pagePhone", phone, "rejectPhone", phone);
        }
        if (r.at("GET", "/v1/purpose_order/list")) return orderList(r.q("zkCustomerId"), r.q("zkOrderId"));
        if (r.at("GET", "/v1/purpose_order")) return purposeOrder(r);
        if (r.at("POST", "/v1/purpose_order") || r.at("PUT", "/v1/purpose_order")) return savePurposeOrder(r);
        if (r.at("GET", "/v1/purpose/calculation")) {
            Map<String, Object> calc = calculation(num(r.q("borrowAmt")), (int) integer(r.q("borrowTerm")), num(r.q("carAmt")));
            calc.put("sn", r.q("sn"));
            return calc;
        }
        if (r.at("GET", "/v1/dicts")) {
            JsonElement list = dicts.get(String.valueOf(r.q("code")));
            if (list == null) throw new Failure("没有这个字典：" + r.q("code"));
            return list;
        }
        if (r.at("GET", "/v1/region")) return regions(r.q("id"));
        if (r.at("GET", "/v1/customer/credit")) return credit(customer(r.q("zkCustomerId")));
        if (r.at("POST", "/v1/customer/idcard")) return idCardOcr(r);
        if (r.at("GET", "/v1/customer/([^/]+)/idcard")) {
            Map<String, Object> card = customer(r.m.group(1)).idCards.get(role(r.q("type")));
            if (card == null) throw new Failure("暂无身份证信息");
            return card;
        }
        if (r.at("PUT", "/v1/customer/([^/]+)/idcard")) return saveIdCard(r, customerBySimba(r.m.group(1)));
        if (r.at("GET", "/v1/customer/([^/]+)/authorize")) return authorize(r, customer(r.m.group(1)), role(r.q("roleType")));
        if (r.at("GET", "/v1/phone/msg")) return smsCode(r.q("phone"));
        if (r.at("POST", "/v1/phone/verify_code")) {
            String code = smsCodes.get(r.j("phone"));
            if (code == null || !code.equals(r.j("verifyCode"))) throw new Failure("验证码错误");
            smsCodes.remove(r.j("phone"));
            verifiedPhones.add(r.j("phone"));
            return null;
        }
        if (r.at("GET", "/v1/material/supplements")) return materials(customerBySimba(r.q("customerId")));
        if (r.at("PUT", "/v1/material/supplements/(basic|driver|spouse)/([^/]*)")) return saveMaterial(r, customerBySimba(r.m.group(2)));
        if (r.at("POST", "/v1/upload")) return upload(r);
        if (r.at("POST", "/v1/driver_license")) {
            Map<String, Object> words = new LinkedHashMap<>();
            for (String field : new String[]{"姓名", "性别", "准驾车型", "有效期限", "至"}) words.put(field, map("words", ""));
            return map("document", upload(r), "ocr", map("words_result", words)); // no OCR here: the user fills the fields
        }
        if (r.at("GET", "/files/([^/]+)/.*")) {
            Object[] file = uploads.get(r.m.group(1));
            return file == null ? NOT_FOUND : new Raw((String) file[1], (byte[]) file[2]);
        }
        if (r.at("POST", "/v1/order")) return createOrder(r.j("zkOrderId"));
        if (r.at("GET", "/v1/order/(\\d+)/(rzxx|contract|info|contract/preview|repayment|account/info)")) return order(r, createdOrder(r.m.group(1)), r.m.group(2));
        if (r.at("GET", "/h5/authorize/([^/]+)/([12])")) return authorizePage(r, customer(r.m.group(1)), r.m.group(2));
        if (r.at("GET", "/h5/contract/(\\d+)/(20|30)")) return contractPage(r, createdOrder(r.m.group(1)), r.m.group(2));
        if (r.at("POST", "/admin/order/(\\d+)/state")) return staffMove(orderById(r.m.group(1)), (int) integer(r.q("to")));
        if (r.at("POST", "/admin/order/(\\d+)/receipt")) return staffReceipt(r, orderById(r.m.group(1)), num(r.q("amount")));
        return NOT_FOUND;
    }

    // ---- intent orders and their states

    private List<Object> orderList(String zkCustomerId, String zkOrderId) {
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.zkCustomerId.equals(zkCustomerId) && (empty(zkOrderId) || o.zkOrderId.equals(zkOrderId))) list.add(orderView(o));
        }
        return list;
    }

    private Map<String, Object> orderView(Order o) {
        Customer c = customers.get(o.zkCustomerId);
        Map<String, Object> v = calculation(o.borrowAmt, o.term, o.carAmt);
        v.putAll(map("purposeId", o.purposeId, "zkCustomerId", o.zkCustomerId, "zkOrderId", o.zkOrderId,
                "simbaCustomerId", c.simbaId, "simbaOrderId", o.simbaOrderId, "customerName", cardField(c, "1", "name"),
                "zkCarTypeId", o.carTypeId, "zkCarTypeName", o.carTypeName, "zkProduct", o.product, "zkCarAmt", money(o.carAmt),
                "borrowAmt", money(o.borrowAmt), "borrowTerm", o.term, "marriageStatus", o.marriageStatus,
                "marriageStatusName", dictName("MarriageStatus", o.marriageStatus), "purposeState", o.state,
                "purposeStateName", STATES[o.state], "creditProcess", c.creditProcess));
        return v;
    }

    private Object purposeOrder(Req r) {
        Order latest = null;
        for (Order o : orders) {
            if (!o.zkCustomerId.equals(r.q("zkCustomerId"))) continue;
            if (o.zkOrderId.equals(r.q("zkOrderId"))) return orderView(o);
            latest = o;
        }
        // No intent order yet: the form starts from the car's data, the upper amount bound and the default term, and
        // from the marriage status the customer gave in their latest order, if any.
        Customer c = customers.get(String.valueOf(r.q("zkCustomerId")));
        BigDecimal car = num(r.q("zkCarAmt")), borrow = car.multiply(MAX_SHARE);
        Map<String, Object> v = calculation(borrow, DEFAULT_TERM, car);
        v.putAll(map("purposeId", 0, "zkCustomerId", r.q("zkCustomerId"), "zkOrderId", r.q("zkOrderId"),
                "zkCarTypeId", r.q("zkCarTypeId"), "zkCarTypeName", r.q("zkCarTypeName"), "zkProduct", r.q("zkProduct"),
                "zkCarAmt", money(car), "borrowAmt", money(borrow), "borrowTerm", DEFAULT_TERM, "purposeState", 0,
                "creditProcess", c == null ? 0 : c.creditProcess));
        if (latest != null) {
            v.putAll(map("marriageStatus", latest.marriageStatus, "marriageStatusName", dictName("MarriageStatus", latest.marriageStatus)));
        }
        return v;
    }

    private Object savePurposeOrder(Req r) {
        boolean create = "POST".equals(r.method);
        Order o = create ? new Order() : orderById(r.j("purposeId"));
        if (create) {
            if (empty(r.j("zkCustomerId")) || empty(r.j("zkOrderId"))) throw new Failure("缺少客户或订单编号");
            for (Order other : orders) {
                if (other.zkCustomerId.equals(r.j("zkCustomerId")) && other.zkOrderId.equals(r.j("zkOrderId"))) throw new Failure("意向订单已存在");
            }
            o.zkCustomerId = r.j("zkCustomerId");
            o.zkOrderId = r.j("zkOrderId");
        }
        BigDecimal car = num(r.j("zkCarAmt")), borrow = num(r.j("borrowAmt"));
        int term = (int) integer(r.j("borrowTerm"));
        calculation(borrow, term, car);
        dictName("MarriageStatus", r.j("marriageStatus"));
        o.carAmt = car;
        o.borrowAmt = borrow;
        o.term = term;
        o.marriageStatus = r.j("marriageStatus");
        o.carTypeId = r.j("zkCarTypeId");
        o.carTypeName = r.j("zkCarTypeName");
        o.product = r.j("zkProduct");
        o.customerPhone = r.j("zkCustomerPhone");
        if (create) {
            o.purposeId = ++nextId;
            orders.add(o);
            log("intent order " + o.purposeId + " (customer " + o.zkCustomerId + ", order " + o.zkOrderId + ") state 0 " + STATES[0]);
        }
        advance(customer(o.zkCustomerId));
        return null;
    }

    /** An intent order goes to review once the customer (and the spouse, if married) has authorised. */
    private void advance(Customer c) {
        for (Order o : orders) {
            if (o.zkCustomerId.equals(c.zkId) && o.state == 0 && c.credit == 1 && (!married(o) || c.spouseCredit == 1)) {
                c.creditProcess = 1;
                setState(o, 1);
            }
        }
    }

    private Object staffMove(Order o, int to) {
        if (to <= o.state || to >= STATES.length) throw new Failure("只能推进到更后的状态（" + (o.state + 1) + "~" + (STATES.length - 1) + "）");
        customers.get(o.zkCustomerId).creditProcess = to == 1 ? 1 : to == 2 ? 3 : 2; // 1 reviewing, 3 refused, 2 passed
        setState(o, to);
        return orderView(o);
    }

    /** Money received into the order's repayment account; answers the repayment plan it pays. */
    private Object staffReceipt(Req r, Order o, BigDecimal amount) {
        if (o.simbaOrderId == 0 || amount.signum() <= 0) throw new Failure("只能向已生成订单的还款账户入账正数金额");
        o.received = o.received.add(amount);
        log("loan order " + o.simbaOrderId + ": " + money(amount) + " received into its repayment account");
        return order(r, o, "repayment");
    }

    private void setState(Order o, int state) {
        o.state = state;
        if (state >= 4 && o.simbaOrderId == 0) { // an order created: its contracts and repayment plan exist from now on
            o.simbaOrderId = ++nextId;
            o.createdOn = LocalDate.now();
            o.signed.put("20", "N");
            if (married(o)) o.signed.put("30", "N");
        }
        log("intent order " + o.purposeId + " (order " + o.zkOrderId + (o.simbaOrderId > 0 ? ", loan order " + o.simbaOrderId : "")
                + ") state " + state + " " + STATES[state]);
    }

    private Object createOrder(String zkOrderId) {
        for (Order o : orders) {
            if (o.zkOrderId.equals(zkOrderId) && o.state == 3) {
                Customer c = customers.get(o.zkCustomerId);
                if (c.basic == null || c.driver == null || married(o) && c.spouse == null) throw new Failure("请先补充完整贷款材料");
                setState(o, 4);
                return null;
            }
        }
        throw new Failure("订单不在补充材料阶段");
    }

    // ---- loan calculation, created orders, contracts and repayment plans

    private Map<String, Object> calculation(BigDecimal borrow, int term, BigDecimal car) {
        if (car.signum() <= 0 || borrow.signum() <= 0 || borrow.compareTo(car) > 0 || term <= 0) throw new Failure("贷款金额或期数有误");
        BigDecimal down = car.subtract(borrow);
        return map("monthPay", money(monthPay(borrow, term)), "downPayAmt", money(down),
                "payRatio", money(down.multiply(HUNDRED).divide(car, 2, RoundingMode.HALF_UP)));
    }

    private static BigDecimal monthPay(BigDecimal amount, int term) { // equal instalments
        double rate = RATE.doubleValue() / 12, factor = Math.pow(1 + rate, term);
        return BigDecimal.valueOf(amount.doubleValue() * rate * factor / (factor - 1)).setScale(2, RoundingMode.HALF_UP);
    }

    private Object order(Req r, Order o, String what) {
        Customer c = customers.get(o.zkCustomerId);
        String loanRatio = money(o.borrowAmt.multiply(HUNDRED).divide(o.carAmt, 2, RoundingMode.HALF_UP));
        String buyTax = money(o.carAmt.divide(VAT, 10, RoundingMode.HALF_UP).multiply(TAX)), insurance = money(o.carAmt.multiply(INSURANCE));
        String monthPay = money(monthPay(o.borrowAmt, o.term));
        List<Object> list = new ArrayList<>();
        boolean refused = o.state == 5; // a refused loan has no contracts to preview and no repayment plan
        switch (what) {
            case "rzxx":
                return map("carTypeName", o.carTypeName, "loanAmt", money(o.borrowAmt), "loanRatio", loanRatio, "carAmt", money(o.carAmt),
                        "buyTax", buyTax, "insurance", insurance, "monthPay", monthPay, "term", String.valueOf(o.term),
                        "repaymentMethod", "1", "repaymentMethodName", "等额本息", "marriageStatus", o.marriageStatus,
                        "contractSigned", o.signed.get("20"), "spouseContractSigned", o.signed.get("30"));
            case "contract":
                for (Map.Entry<String, String> e : o.signed.entrySet()) {
                    list.add(map("url", contractUrl(r, o, e.getKey()), "signPart", e.getKey(), "signPartName", partName(e.getKey()), "status", e.getValue()));
                }
                return list;
            case "contract/preview":
                for (String part : refused ? new HashSet<String>() : o.signed.keySet()) list.add(map("fileName", "借款合同（" + partName(part) + "）", "previewUrl", contractUrl(r, o, part)));
                return list;
            case "info":
                return map("orderId", o.zkOrderId, "purposeState", String.valueOf(o.state), "purposeStateName", STATES[o.state],
                        "carTypeName", o.carTypeName, "loanAmt", money(o.borrowAmt), "carAmt", money(o.carAmt), "buyTax", buyTax,
                        "insurance", insurance, "loanRatio", loanRatio, "term", o.term, "monthPay", monthPay, "repaymentMethod", "1",
                        "basicInfo", map("customerName", cardField(c, "1", "name"), "idCardNum", cardField(c, "1", "identityCardNo")));
            case "account/info":
                return map("accountNo", String.format("6217%015d", o.simbaOrderId), "accountName", cardField(c, "1", "name"), "bankName", "示例银行还款专户");
            default: // repayment
                BigDecimal rest = o.borrowAmt, rate = RATE.divide(new BigDecimal(12), 10, RoundingMode.HALF_UP), interests = BigDecimal.ZERO;
                BigDecimal left = o.received; // the account pays the terms in order as far as it covers them
                boolean paying = true;
                for (int k = 1; !refused && k <= o.term; k++) {
                    BigDecimal interest = rest.multiply(rate).setScale(2, RoundingMode.HALF_UP);
                    BigDecimal capital = k == o.term ? rest : monthPay(o.borrowAmt, o.term).subtract(interest);
                    rest = rest.subtract(capital);
                    interests = interests.add(interest);
                    LocalDate due = o.createdOn.plusMonths(k);
                    paying &= left.compareTo(capital.add(interest)) >= 0;
                    if (paying) left = left.subtract(capital.add(interest));
                    boolean overdue = !paying && o.state == 8 && due.isBefore(LocalDate.now());
                    list.add(map("term", k, "repaymentTime", due.toString(), "repaymentAmt", money(capital.add(interest)),
                            "capitalAmt", money(capital), "interestAmt", money(interest), "repaymentStatus", paying ? "3" : overdue ? "4" : "1",
                            "repaymentStatusName", paying ? "已还" : overdue ? "逾期" : "未还"));
                }
                return map("accountBalance", money(left), "repaymentAmtSum", money(o.borrowAmt.add(interests)), "capitalAmtSum", money(o.borrowAmt),
                        "interestAmtSum", money(interests), "totalTerm", o.term, "orderStatus", o.state == 8 ? 9 : o.state, "repaymentList", list);
        }
    }

    private Object contractPage(Req r, Order o, String part) {
        if (!o.signed.containsKey(part)) throw new Failure("没有这份合同");
        if ("Y".equals(r.q("sign")) && o.state == 6) {
            o.signed.put(part, "Y");
            log("loan order " + o.simbaOrderId + ": contract signed by " + partName(part));
            if (!o.signed.containsValue("N")) setState(o, 7);
        }
        boolean signable = o.state == 6 && "N".equals(o.signed.get(part));
        return page("借款合同（" + partName(part) + "）", "订单号：" + esc(o.zkOrderId), "车型：" + esc(o.carTypeName),
                "车辆售价：" + money(o.carAmt) + " 元", "贷款金额：" + money(o.borrowAmt) + " 元", "期数：" + o.term + " 期，等额本息",
                "月供：" + money(monthPay(o.borrowAmt, o.term)) + " 元",
                "状态：" + ("Y".equals(o.signed.get(part)) ? "已签署" : "未签署") + (signable ? " <a href=\"?sign=Y\">签署</a>" : ""));
    }

    private static String contractUrl(Req r, Order o, String part) {
        return r.base + "/h5/contract/" + o.simbaOrderId + "/" + part;
    }

    private static String partName(String part) {
        return "20".equals(part) ? "借款人" : "配偶";
    }

    // ---- credit, ID cards, SMS codes, authorisation

    private Map<String, Object> credit(Customer c) {
        return map("creditAuthorize", c.credit, "spouseCreditAuthorize", c.spouseCredit, "creditProcess", c.creditProcess,
                "customerName", cardField(c, "1", "name"), "idCardNo", cardField(c, "1", "identityCardNo"));
    }

    private Object idCardOcr(Req r) {
        Customer c = customer(r.j("zkCustomerId"));
        String role = role(r.j("type"));
        if (empty(r.j("frontImg")) || empty(r.j("backImg"))) throw new Failure("请上传身份证正反面");
        Order latest = latestOrder(c);
        // No OCR here: the text fields come back empty for the user to fill; the phone is the one the order carries.
        Map<String, Object> card = map("name", "", "identityCardNo", "", "address", "", "validDataStart", "", "validDataEnd", "",
                "phone", "1".equals(role) && latest != null ? latest.customerPhone : "", "frontImg", r.j("frontImg"),
                "backImg", r.j("backImg"), "simbaCustomerId", String.valueOf(c.simbaId), "zkCustomerId", c.zkId);
        c.idCards.put(role, card);
        return card;
    }

    private Object saveIdCard(Req r, Customer c) {
        String role = role(r.j("type"));
        Map<String, Object> card = c.idCards.get(role);
        if (card == null) throw new Failure("请先上传身份证");
        if ("1".equals(role) && !verifiedPhones.contains(r.j("phone"))) throw new Failure("请先验证手机号码");
        card.putAll(required(r, "name", "identityCardNo", "address", "validDataStart", "validDataEnd"));
        card.put("phone", r.j("phone"));
        return null;
    }

    private Object authorize(Req r, Customer c, String role) {
        if (empty(cardField(c, role, "name"))) throw new Failure("请先完成实名认证");
        String url = r.base + "/h5/authorize/" + encode(c.zkId) + "/" + role;
        log("authorisation page for customer " + c.zkId + ": " + url);
        return map("name", "1".equals(role) ? "征信授权书" : "配偶征信授权书", "url", url);
    }

    private Object authorizePage(Req r, Customer c, String role) {
        String sign = r.q("sign");
        if ("Y".equals(sign) || "N".equals(sign)) { // Y authorised (1), N refused (2: the customer redoes the real-name step)
            if ("1".equals(role)) c.credit = "Y".equals(sign) ? 1 : 2;
            else c.spouseCredit = "Y".equals(sign) ? 1 : 2;
            log("customer " + c.zkId + (("1".equals(role)) ? "" : " (spouse)") + ": authorisation " + ("Y".equals(sign) ? "given" : "refused"));
            advance(c);
        }
        int state = "1".equals(role) ? c.credit : c.spouseCredit;
        return page("1".equals(role) ? "征信授权书" : "配偶征信授权书", "授权人：" + esc(cardField(c, role, "name")),
                "证件号码：" + esc(cardField(c, role, "identityCardNo")),
                "状态：" + (state == 1 ? "已授权" : state == 2 ? "已拒绝" : "未授权")
                        + (state == 1 ? "" : " <a href=\"?sign=Y\">同意授权</a> <a href=\"?sign=N\">拒绝</a>"));
    }

    private Object smsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Failure("手机号码有误");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
        return null;
    }

    // ---- supplementary materials, uploads, dictionaries, regions

    private Object materials(Customer c) {
        Order latest = latestOrder(c);
        boolean married = latest != null && married(latest);
        Map<String, Object> basic = c.basic != null ? c.basic
                : map("customerName", cardField(c, "1", "name"), "idCardNum", cardField(c, "1", "identityCardNo"));
        Map<String, Object> spouse = !married ? null : c.spouse != null ? c.spouse
                : map("spouseName", cardField(c, "2", "name"), "spouseIdCard", cardField(c, "2", "identityCardNo"));
        return map("basicInfo", basic, "basicInfoState", c.basic != null ? 1 : 0, "driverLicense", c.driver,
                "driverLicenseState", c.driver != null ? 1 : 0, "spouseInfo", spouse, "spouseInfoState", married && c.spouse != null ? 1 : 0);
    }

    private Object saveMaterial(Req r, Customer c) {
        String which = r.m.group(1);
        if ("basic".equals(which)) {
            Map<String, Object> b = required(r, "customerName", "idCardNum", "income", "industry", "subIndustry", "province", "city",
                    "degree", "isSmallEnterprise", "isHouseHold", "isIndividual");
            b.putAll(map("industryName", dictName("EcoClassification", r.j("industry")), "subIndustryName", dictName("EcoClassification", r.j("subIndustry")),
                    "degreeName", dictName("Degree", r.j("degree")), "provinceName", regionName(r.j("province")), "cityName", regionName(r.j("city"))));
            c.basic = b;
        } else if ("driver".equals(which)) {
            Map<String, Object> d = required(r, "driverImg", "driverName", "driverGender", "driverType", "validateStartTime", "validateEndTime");
            int gender = (int) integer(r.j("driverGender")), type = (int) integer(r.j("driverType"));
            if (gender < 1 || gender > 2 || type < 1 || type > 3) throw new Failure("性别或准驾车型有误");
            d.putAll(map("driverGender", gender, "driverGenderName", gender == 1 ? "男" : "女", "driverType", type, "driverTypeName", "ABC".substring(type - 1, type)));
            c.driver = d;
        } else {
            c.spouse = required(r, "spouseName", "spouseIdCard", "spouseVocation", "marriageLicense");
        }
        log("customer " + c.zkId + ": " + which + " materials stored");
        return null;
    }

    private Map<String, Object> upload(Req r) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1); // byte for byte, to find the parts
        int eol = all.indexOf("\r\n");
        if (!all.startsWith("--") || eol < 0) throw new Failure("请以 multipart/form-data 上传文件");
        String delimiter = "\r\n" + all.substring(0, eol);
        for (int pos = eol + 2, headEnd, end; (headEnd = all.indexOf("\r\n\r\n", pos)) >= 0 && (end = all.indexOf(delimiter, headEnd)) >= 0; pos = end + delimiter.length() + 2) {
            String head = new String(all.substring(pos, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher type = Pattern.compile("(?i)content-type: *([^\\r\\n]+)").matcher(head);
            String id = String.valueOf(++nextId), fileName = name.group(1).isEmpty() ? "file" : name.group(1);
            uploads.put(id, new Object[]{fileName, type.find() ? type.group(1) : "application/octet-stream",
                    all.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1)});
            return map("documentName", fileName, "documentUrl", r.base + "/files/" + id + "/" + encode(fileName));
        }
        throw new Failure("缺少文件");
    }

    private String dictName(String code, String value) {
        for (JsonElement e : dicts.getAsJsonArray(code)) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) return e.getAsJsonObject().get("key").getAsString();
        }
        throw new Failure("无效的选项：" + value);
    }

    private JsonArray regions(String provinceId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : regions) {
            JsonObject province = e.getAsJsonObject();
            if (empty(provinceId)) {
                JsonObject idName = new JsonObject();
                idName.add("id", province.get("id"));
                idName.add("name", province.get("name"));
                out.add(idName);
            } else if (province.get("id").getAsString().equals(provinceId)) {
                return province.getAsJsonArray("cities");
            }
        }
        return out;
    }

    private String regionName(String id) {
        for (JsonElement e : regions) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
            for (JsonElement city : e.getAsJsonObject().getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("id").getAsString().equals(id)) return city.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new Failure("无效的地区：" + id);
    }

    // ---- lookups and helpers

    private Customer customer(String zkId) {
        if (empty(zkId)) throw new Failure("缺少客户编号");
        Customer c = customers.get(zkId);
        if (c == null) {
            c = new Customer();
            c.zkId = zkId;
            c.simbaId = ++nextId;
            customers.put(zkId, c);
        }
        return c;
    }

    private Customer customerBySimba(String simbaId) {
        for (Customer c : customers.values()) if (String.valueOf(c.simbaId).equals(simbaId)) return c;
        throw new Failure("客户不存在：" + simbaId);
    }

    private Order orderById(String purposeId) {
        for (Order o : orders) if (String.valueOf(o.purposeId).equals(purposeId)) return o;
        throw new Failure("意向订单不存在：" + purposeId);
    }

    private Order createdOrder(String simbaOrderId) {
        for (Order o : orders) if (o.simbaOrderId > 0 && String.valueOf(o.simbaOrderId).equals(simbaOrderId)) return o;
        throw new Failure("订单不存在：" + simbaOrderId);
    }

    private Order latestOrder(Customer c) {
        Order latest = null;
        for (Order o : orders) if (o.zkCustomerId.equals(c.zkId)) latest = o;
        return latest;
    }

    private static boolean married(Order o) {
        return "20".equals(o.marriageStatus);
    }

    private static String cardField(Customer c, String role, String field) {
        Map<String, Object> card = c.idCards.get(role);
        return card == null || card.get(field) == null ? "" : (String) card.get(field);
    }

    private static String role(String type) {
        if (!"1".equals(type) && !"2".equals(type)) throw new Failure("type 应为 1（本人）或 2（配偶）");
        return type;
    }

    private static Map<String, Object> required(Req r, String... keys) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : keys) {
            if (empty(r.j(key))) throw new Failure("请填写 " + key);
            values.put(key, r.j(key));
        }
        return values;
    }

    private static BigDecimal num(String text) {
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (RuntimeException e) {
            throw new Failure("数值有误：" + text);
        }
    }

    private static long integer(String text) {
        try {
            return num(text).longValueExact();
        } catch (ArithmeticException e) {
            throw new Failure("应为整数：" + text);
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Raw page(String title, String... lines) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h3>").append(title).append("</h3>");
        for (String line : lines) html.append("<p>").append(line).append("</p>");
        return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private byte[] envelope(int code, String msg, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("data", gson.toJsonTree(data));
        return gson.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] error(int status, String message) {
        return gson.toJson(map("status", status, "message", message)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static void log(String line) {
        System.out.println("[business] " + line);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private JsonElement resource(String name) {
        try (InputStream in = BusinessServer.class.getResourceAsStream(name)) {
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonElement.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
