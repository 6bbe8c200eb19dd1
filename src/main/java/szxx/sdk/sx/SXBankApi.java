package szxx.sdk.sx;

import java.util.Map;

import szxx.sdk.contact.SDKConfig;
import szxx.sdk.sx.business.SXApproveBusiness;
import szxx.sdk.sx.business.SXNormalBusiness;
import szxx.sdk.sx.port.SXPort;

/**
 * 作用:
 * 银行接口, 一个方法一个接口 (SXPort), 都经 szxx.sdk.business.base.Business 的流程发出.
 * <p>
 * Request: POST to SDKConfig.GATEWAY_URL + port name (e.g. http://host:port/gateway/TYZDOpnAcctInfoQry),
 * header Content-type: application/x-www-form-urlencoded, body = JSON text (keys sorted). With encryption off
 * (SDKConfig.openEnrypt, the default):
 * <ul>
 * <li>approveDev: {"IP","MAC","appID","sign","signField"} (SXApproveBusiness);</li>
 * <li>every other port: {"ChannelNo":"0010001","appAccessToken":T,"appID":A,"reqData":{the caller's fields,
 * "ChannelNo":"0010001","appAccessToken":T}} (SXNormalBusiness); reqData is "" when the caller gives none.</li>
 * </ul>
 * Response: HTTP 200 with JSON {"returnCode":"000000" on success, "returnMsg":text, "rspData":{object},
 * "appAccessToken":token (approveDev; read at top level)}. Another HTTP status or no answer becomes
 * {returnCode: the status or SDKConfig.HTTP_TIMEOUT_ERRORCODE, returnMsg, rspData:{}}.
 */
public class SXBankApi {

    private static SXBankApi mInstance;

    public static synchronized SXBankApi instance() {
        if (mInstance == null) {
            mInstance = new SXBankApi();
        }
        return mInstance;
    }

    private Map<String, Object> normal(String port, Map<String, Object> reqMap) {
        return SXNormalBusiness.instance().netDataPrepare(reqMap).netRequest(SDKConfig.GATEWAY_URL + port);
    }

    // 设备授权
    public Map<String, Object> approveDev(Map<String, Object> reqMap) {
        return SXApproveBusiness.instance().netDataPrepare(reqMap).netRequest(SDKConfig.GATEWAY_URL + SXPort.approveDev);
    }

    public Map<String, Object> TYZDOpnAcctInfoQry(Map<String, Object> reqMap) {
        return normal(SXPort.TYZDOpnAcctInfoQry, reqMap);
    }

    public Map<String, Object> WDAcctBalMsgQry(Map<String, Object> reqMap) {
        return normal(SXPort.WDAcctBalMsgQry, reqMap);
    }

    public Map<String, Object> ZDPswdMgt(Map<String, Object> reqMap) {
        return normal(SXPort.ZDPswdMgt, reqMap);
    }

    public Map<String, Object> WDgetCrdBIN(Map<String, Object> reqMap) {
        return normal(SXPort.WDgetCrdBIN, reqMap);
    }

    public Map<String, Object> WDAuthentication(Map<String, Object> reqMap) {
        return normal(SXPort.WDAuthentication, reqMap);
    }

    public Map<String, Object> ZDRecharge(Map<String, Object> reqMap) {
        return normal(SXPort.ZDRecharge, reqMap);
    }

    public Map<String, Object> PrePayQuery(Map<String, Object> reqMap) {
        return normal(SXPort.PrePayQuery, reqMap);
    }

    public Map<String, Object> SYZKWthdrwDpsit(Map<String, Object> reqMap) {
        return normal(SXPort.SYZKWthdrwDpsit, reqMap);
    }

    public Map<String, Object> WDIdentCrdIdnf(Map<String, Object> reqMap) {
        return normal(SXPort.WDIdentCrdIdnf, reqMap);
    }

    public Map<String, Object> WDSendNewMsgChannel(Map<String, Object> reqMap) {
        return normal(SXPort.WDSendNewMsgChannel, reqMap);
    }

    public Map<String, Object> TolSXAcctOpnAcctCmbCard(Map<String, Object> reqMap) {
        return normal(SXPort.TolSXAcctOpnAcctCmbCard, reqMap);
    }

    public Map<String, Object> BGYH5Recharge(Map<String, Object> reqMap) {
        return normal(SXPort.BGYH5Recharge, reqMap);
    }

    public Map<String, Object> BGYH5WthdrwDpsit(Map<String, Object> reqMap) {
        return normal(SXPort.BGYH5WthdrwDpsit, reqMap);
    }

    public Map<String, Object> BGYPswdMgt(Map<String, Object> reqMap) {
        return normal(SXPort.BGYPswdMgt, reqMap);
    }

    public Map<String, Object> TolSXCmbAcctMntn(Map<String, Object> reqMap) {
        return normal(SXPort.TolSXCmbAcctMntn, reqMap);
    }

    public Map<String, Object> TolSXCloseAccount(Map<String, Object> reqMap) {
        return normal(SXPort.TolSXCloseAccount, reqMap);
    }

    public Map<String, Object> WDFaceIdnf(Map<String, Object> reqMap) {
        return normal(SXPort.WDFaceIdnf, reqMap);
    }
}
