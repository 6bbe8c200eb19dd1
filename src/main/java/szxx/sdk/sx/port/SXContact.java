/*
 * Builds the web page addresses for account opening, withdrawal, password, bank card, recharge and
 * account closing by appending fixed relative paths to SDKConfig.WEB_URL. The joining happens
 * once, when the class initializes, and the fields are not final.
 */
package szxx.sdk.sx.port;

import szxx.sdk.contact.SDKConfig;

public class SXContact {
    //开户接口
    public static String OPENACCOUNT_URL = SDKConfig.WEB_URL+"openaccount/index.html";
    //取现接口
    public static String WITHDRAWALS_URL = SDKConfig.WEB_URL+"withdrawals/index.html";
    //密码接口
    public static String PSWDMGT_URL = SDKConfig.WEB_URL+"passwordmanage/index.html";
    //银行卡管理接口
    public static String SHOWBNKCARD_URL = SDKConfig.WEB_URL+"bankmanage/index.html";
    //充值接口
    public static String RECHARGE_URL = SDKConfig.WEB_URL+"recharge/index.html";
    //销户接口
    public static String CLOSEACCOUNT_URL = SDKConfig.WEB_URL+"destroy/index.html";


}
