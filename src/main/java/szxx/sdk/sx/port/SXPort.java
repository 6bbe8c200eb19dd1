/*
 * Holds the names of the bank service interfaces, one constant per operation. The comment above
 * each constant gives its operation.
 */
package szxx.sdk.sx.port;

/**
 * Every value equals the spelling of its constant. The interface declares no methods, so it only
 * shares these names.
 */
public interface SXPort {

    //电子账户开户查询接口
    String	TYZDOpnAcctInfoQry = "TYZDOpnAcctInfoQry";

    //电子账户查询余额
    String	WDAcctBalMsgQry = "WDAcctBalMsgQry";

    //三湘联行获取卡BIN
    String	WDgetCrdBIN = "WDgetCrdBIN";

    //三湘身份及银行卡校验接口
    String	WDIdentCrdIdnf = "WDIdentCrdIdnf";

    //三湘人脸识别接口
    String	WDFaceIdnf = "WDFaceIdnf";

    //三湘短信渠道推送(新)
    String	WDSendNewMsgChannel = "WDSendNewMsgChannel";

    //三湘联行快速支付信息维护
    String	TolSXCmbAcctMntn = "TolSXCmbAcctMntn";

    //三湘联行快速支付-开户-绑卡
    String	TolSXAcctOpnAcctCmbCard = "TolSXAcctOpnAcctCmbCard";

    //三湘电子账户销户(联行)
    String	TolSXCloseAccount = "TolSXCloseAccount";

    //设备授权接口
    String	approveDev = "approveDev";

    //三湘人行鉴权接口
    String WDAuthentication = "WDAuthentication";

    //电子账户密码管理
    String ZDPswdMgt = "ZDPswdMgt";

    //电子账户充值
    String ZDRecharge = "ZDRecharge";

    //三湘预支付接口
    String PrePayQuery = "PrePayQuery";

    //三湘取现接口
    String SYZKWthdrwDpsit = "SYZKWthdrwDpsit";

    //三湘网关交易接口(充值)
    String Recharge = "Recharge";

    //三湘H5充值
    String BGYH5Recharge = "BGYH5Recharge";

    //三湘H5账户提现
    String BGYH5WthdrwDpsit = "BGYH5WthdrwDpsit";

    //三湘金融卡修改密码接口
    String	BGYPswdMgt = "BGYPswdMgt";
}
