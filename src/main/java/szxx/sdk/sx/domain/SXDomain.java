package szxx.sdk.sx.domain;

/**
 * 主要存储通用字段类
 */

public interface SXDomain {

    //核心名单制客户号
    String CSTNO="CstNo";
    //电子账号
    String AcctNo="AcctNo";
    //证件号码
    String IdentNo="IdentNo";
    //银行卡号
    String CrdNo="CrdNo";
    //手机号码
    String MblNo="MblNo";
    //证件类型
    String IdentTp="IdentTp";
    //信息校验码
    String VrfyCd="VrfyCd";
    //产品类型
    String PdTp="PdTp";
    //客户姓名
    String CstNm="CstNm";
    //业务流水号
    String BsnSrlNo="BsnSrlNo";
    //消息ID
    String MsgID="MsgID";
    //网申银行卡列表
    String CrdNoList="CrdNoList";
    //未开通电子账户
    String NO_ACCOUNT_MSG="您未在三湘银行开立过电子账户，请先开户";
    //未查询到账户信息
    String NO_ACCOUNT_INFO_MSG="查不到账户信息";


}
