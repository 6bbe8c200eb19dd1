package szxx.sdk.contact;

/**
 * 作用:
 * SDK 配置: 地址, 错误码, 开关
 * The bank's addresses are settings: a run points them at this machine with -Dszxx.gateway=... and
 * -Dszxx.web=... (each ending in "/"); on a device the defaults apply.
 */
public class SDKConfig {

    // SDK 信息
    public static String type = "android";
    public static String version = "1.0.0";
    public static String desc = "sxbank purse sdk";

    // 银行网关地址, 接口地址 = GATEWAY_URL + 接口名 (szxx.sdk.sx.SXBankApi)
    public static String GATEWAY_URL = System.getProperty("szxx.gateway", "http://localhost:8093/gateway/");
    // H5 页面地址 (szxx.sdk.sx.port.SXContact)
    public static String WEB_URL = System.getProperty("szxx.web", "http://localhost:8093/h5/");

    // 错误码, 均不同于成功码 000000
    public static String HTTP_CANCEL_ERRORCODE = "900001";
    public static String HTTP_PARAMSERROR_ERRORCODE = "900002";
    public static String HTTP_SIGN_ERRORCODE = "900003";
    public static String HTTP_TIMEOUT_ERRORCODE = "900004";

    // 报文加密, 响应验签, https 只信任 assets 下的证书 (关闭时信任系统的 CA)
    public static boolean openEnrypt = false;
    public static boolean openSign = false;
    public static boolean openSSLVerify = false;
    // assets 下受信任的证书文件 (openSSLVerify 时)
    public static String cert = "sxbank.cer";
    // 银行 RSA 公钥, Base64 X.509 (openEnrypt 或 openSign 时)
    public static String rsaPubkey = System.getProperty("szxx.rsaPubkey", "");
    // 银行 SM2 公钥, 未压缩点的十六进制, 密码键盘用它加密 (szxx.sdk.password.PassGuardUtil)
    public static String sm2Pubkey = System.getProperty("szxx.sm2Pubkey",
            "040a957a67f46c3ab50029e0f60a48c72bed846d2bc451aaf2efa9d12f5ce58ea4"
                    + "3c1d5f62d002fcdabda6e34e5337d95fcf2c5d82143523ef0dbb137473b09feb");

    // 密码键盘 license, 由 PayUtil.updateLicense 写入
    public static String License = "";
}
