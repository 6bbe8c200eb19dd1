/*
 * Validates the payment parameters and then runs a chain of bank calls. The chain checks the
 * password, looks up the card BIN and, for another bank's card, runs central-bank authentication.
 * It then tops up any shortfall, runs a pre-payment query and finally makes the withdrawal.
 * Account, card, name, ID, phone and serial numbers come from the static SDKContext, and the
 * agreement number is written back to it. Each step that fails ends the flow and returns that
 * step's response.
 */
package szxx.sdk.sx.regex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.base.SDKContext;
import szxx.sdk.business.NormalBusiness;
import szxx.sdk.regex.RegexModel;
import szxx.sdk.regex.RegexUtil;
import szxx.sdk.sx.SXBankApi;
import szxx.sdk.sx.domain.SXDomain;
import szxx.sdk.sx.group.SXBankGroupInner;
import szxx.sdk.ui.httpresult.DataUtil;
import szxx.sdk.util.StringUtil;

/**
 * 正则校验
 */
public class SXBusinessGroupRegex implements SXBankGroupInner {
    /**
     * Set once by instance() and shared by every caller.
     */
    private static SXBankGroupInner sSXBankGroupInner;

    private SXBusinessGroupRegex() {
    }


    /**
     * The null check is repeated inside the lock, so two threads racing on the first call still
     * create a single instance.
     */
    public static SXBankGroupInner instance() {
        if (sSXBankGroupInner == null) {
            synchronized (SXBusinessGroupRegex.class) {
                if (sSXBankGroupInner == null) {
                    sSXBankGroupInner = new SXBusinessGroupRegex();
                }
            }
        }
        return sSXBankGroupInner;
    }

    /**
     * If the check returns any message, the response comes from NormalBusiness's parameter-error
     * builder and no bank call is made.
     */
    @Override
    public Map<String, Object> pay(Map<String, Object> params) {
        String errorMsg = payParamsCheck(params);
        return
                errorMsg == null
                        ? payBusiness(params) : NormalBusiness.instance().getErrorParamsResponse(errorMsg);
    }


    /**
     * Returns "请输入有效参数" for a null or empty map. Otherwise it returns RegexUtil.regexMany's
     * result, and pay treats only null as passing.
     */
    private String payParamsCheck(Map<String, Object> params) {
        if (StringUtil.isMapEmpty(params)) {
            return "请输入有效参数";
        }
        List<RegexModel> regexModels = new ArrayList<>();
        // Each value must be a String or the cast throws.
        regexModels.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, (String) params.get("TxnAmt"), "交易金额" + "不合法"));
        // The balance and the amount are only checked for emptiness here. Callers must still pass
        // numeric strings, because payBusiness parses both with Double.valueOf.
        regexModels.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, (String) params.get("AvlblBal"), "可用余额" + "不合法"));
        // The ID number gets the ID-card rule rather than a plain emptiness check.
        regexModels.add(new RegexModel(RegexUtil.TYPE_ID_CARD, (String) params.get(SXDomain.IdentNo), "证件号码" + "不合法"));
        regexModels.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, (String) params.get("TxnPswd"), "交易密码" + "不合法"));
        regexModels.add(new RegexModel(RegexUtil.TYPE_NOT_EMPTY, (String) params.get(SXDomain.BsnSrlNo), "业务流水号" + "不合法"));

        return RegexUtil.regexMany(regexModels);
    }

    /**
     * Every request is a TreeMap, so its keys are sorted. The result and dataUtil variables are
     * reused, so each holds the response of the latest step.
     */
    private Map<String, Object> payBusiness(Map<String, Object> params) {
        Map<String, Object> payParams, result;
        DataUtil dataUtil;
        //三湘校密
        payParams = new TreeMap<>();
        payParams.put(SXDomain.AcctNo, SDKContext.AcctNo);
        payParams.put("Ccy", "CNY");
        payParams.put("PdTp", "01020002");
        payParams.put("ActnFlg", "05");
        payParams.put("PswdTp", "WD");
        // The password entered by the user is sent with the fixed prefix "native".
        payParams.put("OldPswd", "native" + params.get("TxnPswd"));
        result = SXBankApi.instance().ZDPswdMgt(payParams);
        dataUtil = new DataUtil(result);

        //验密成功
        if (dataUtil.isSuccess()) {
            // The card BIN lookup uses the bound card from SDKContext.bankCardNo, not a value
            // passed in params.
            payParams = new TreeMap<>();
            payParams.put(SXDomain.CrdNo, SDKContext.bankCardNo);
            result = SXBankApi.instance().WDgetCrdBIN(payParams);
            dataUtil = new DataUtil(result);
            if (dataUtil.isSuccess()) {
                Map<String, Object> authenticationParams;
                String OwnBnkFlg = dataUtil.getRspData().getString("OwnBnkFlg");
                Map<String, Object> pamyentParams;
                Map<String, Object> balParams = new TreeMap<>();
                //非本行扣款需要鉴权
                pamyentParams = new TreeMap<>();
                // BankCode is read from the BIN response before the branch. The recharge request
                // gets it as payer bank and the withdrawal request gets it as payee bank,
                // whichever path runs.
                balParams.put("PyrOpnBakNo", dataUtil.getRspData().getString("BankCode"));
                pamyentParams.put("PyeOpnBakNo", dataUtil.getRspData().getString("BankCode"));
                // Only the flag "N" triggers authentication. Any other value skips it, and then
                // neither request carries AgrmNo.
                if (OwnBnkFlg.equals("N")) {
                    //人行鉴权
                    authenticationParams = new TreeMap<>();
                    authenticationParams.put("BsnKnd", "0001");
                    authenticationParams.put("CstTp", "0");
                    authenticationParams.put("SpltMark", "false");
                    authenticationParams.put(SXDomain.CrdNo, SDKContext.bankCardNo);
                    authenticationParams.put(SXDomain.CstNm, SDKContext.CstNm);
                    authenticationParams.put(SXDomain.IdentTp, "1");
                    authenticationParams.put(SXDomain.IdentNo, SDKContext.IdentNo);
                    authenticationParams.put(SXDomain.MblNo, SDKContext.phoneNumber);
                    // dataUtil still wraps the BIN response at this point. The next lines replace
                    // it with the authentication response, so BankCode must be read first.
                    authenticationParams.put("OpnAcctInstNo", dataUtil.getRspData().getString("BankCode"));
                    result = SXBankApi.instance().WDAuthentication(authenticationParams);
                    dataUtil = new DataUtil(result);
                    if (!dataUtil.isSuccess()) {
                        return result;
                    }
                    // The agreement number is kept in the shared SDKContext as well as copied into
                    // both requests.
                    SDKContext.AgrmNo = dataUtil.getRspData().getString("AgrmNo");
                    pamyentParams.put("AgrmNo", SDKContext.AgrmNo);
                    balParams.put("AgrmNo", SDKContext.AgrmNo);
                }
                //判断余额
                double AvlblBal = Double.valueOf((String) params.get("AvlblBal"));
                double TxnAmt = Double.valueOf((String) params.get("TxnAmt"));

                //余额不足进行电子账户充值
                if (AvlblBal < TxnAmt) {
                    balParams.put("Ccy", "CNY");
                    // Tops up only the shortfall, in decimal. For example, a balance of 30.5 and an
                    // amount of 100 gives "69.5", and 0.1 and 0.3 give "0.2".
                    balParams.put("TxnAmt", BigDecimal.valueOf(TxnAmt).subtract(BigDecimal.valueOf(AvlblBal)).toPlainString());
                    balParams.put("PyrAcctNo", SDKContext.bankCardNo);
                    balParams.put("PyrNm", SDKContext.CstNm);
                    balParams.put("PyeAcctNo", SDKContext.AcctNo);
                    balParams.put("PyeNm", SDKContext.CstNm);
                    balParams.put(SXDomain.IdentTp, "1");
                    balParams.put(SXDomain.IdentNo, SDKContext.IdentNo);
                    balParams.put(SXDomain.MblNo, SDKContext.phoneNumber);
                    balParams.put(SXDomain.BsnSrlNo, params.get(SXDomain.BsnSrlNo));
                    balParams.put("OrSrlNo", SDKContext.OrSrlNo);
                    balParams.put("TxnFlag", "1");

                    result = SXBankApi.instance().ZDRecharge(balParams);
                    // This step is judged by its return code "000000" rather than by isSuccess.
                    String code = new DataUtil(result).getReturnCode();
                    // A failed recharge, whatever its code, stops the flow.
                    if (!"000000".equals(code)){
                        return result;
                    }
                }

                //预支付
                Map<String, Object> preparams = new TreeMap<>();
                preparams.put(SXDomain.BsnSrlNo, params.get(SXDomain.BsnSrlNo));
                // Pre-payment names the electronic account as payer and sends the caller's
                // original amount string, not the shortfall.
                preparams.put("PyrAcctNo", SDKContext.AcctNo);
                preparams.put("CerSrlNo", SDKContext.CerSrlNo);
                preparams.put("TxnAmt", params.get("TxnAmt"));
                preparams.put("ChannelNo", "0010001"); //来账提现

                result = SXBankApi.instance().PrePayQuery(preparams);
                dataUtil = new DataUtil(result);
                // This gives three outcomes. If the call fails, its response is returned. If it
                // succeeds with no response data or a PPJYResult other than "00", a built "预支付失败！"
                // failure is returned. Otherwise the withdrawal runs.
                if (dataUtil.isSuccess()){
                    if (dataUtil.getRspData() != null){
                        if ("00".equals(dataUtil.getRspData().getString("PPJYResult"))){
                            // pamyentParams already holds PyeOpnBakNo and, after authentication,
                            // AgrmNo. These fields complete the request.
                            pamyentParams.put("Ccy", "CNY");
                            pamyentParams.put("TxnAmt", params.get("TxnAmt"));
                            pamyentParams.put("PyrRsrvd", SDKContext.phoneNumber);
                            pamyentParams.put("PyrAcctNo", SDKContext.AcctNo);
                            pamyentParams.put("PyrNm", SDKContext.CstNm);
                            pamyentParams.put("VrfyFlg", "110");
                            pamyentParams.put("TxnPswd", params.get("TxnPswd"));
                            pamyentParams.put("RealTmFlg", "0");
                            pamyentParams.put("PcdFeeAmt", "0");
                            pamyentParams.put("TxnTp", "1");
                            pamyentParams.put("PyeIdentTp",  "1");
                            pamyentParams.put("PyeIdentNo", SDKContext.IdentNo);
                            pamyentParams.put("BsnSrlNo", params.get(SXDomain.BsnSrlNo));
                            pamyentParams.put("OrSrlNo", SDKContext.OrSrlNo);
                            pamyentParams.put("TxnFlag", "1");
                            //取现
                            return SXBankApi.instance().SYZKWthdrwDpsit(pamyentParams);
                        }
                    }
                    return DataUtil.contractResult(false,"预支付失败！",new TreeMap<>());
                }
                return result;
            }
        }
        // Reached when the password check or the BIN lookup fails, and returns that step's
        // response.
        return result;

    }
}
