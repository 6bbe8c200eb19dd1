/*
 * Gathers the backend endpoint URLs as string constants, each built by appending a /v1 path to
 * Host during class initialization. Fields initialize in declaration order, so Host is set before
 * any URL uses it.
 */
package com.selbelia.afc.network;

public final class HttpApi {
    /**
     * Read from the system property "afc.host" when the class initializes (the address below is
     * the default); the URLs below are built from it once, so changing Host later leaves them
     * unchanged.
     */
    public static String Host  = System.getProperty("afc.host", "https://api.example:10031/biztruck");
    /**************************************业务模块***********************************************/
    public static final String LOEAN_ORDER_LIEST = Host+"/v1/purpose_order/list";   // 订单模块——已完成贷款订单列表
    public static final String PURPOSE_ORDER = Host+"/v1/purpose_order";
    public static final String PURPOSE_CALCULATION = Host+"/v1/purpose/calculation"; // 订单模块——意向下单贷款计算
    public static final String DICTS = Host+"/v1/dicts"; // 字典
    public static final String SERVICE_PHONE = Host+"/v1/service_phone"; // 意向下单营销人员信息

    public static final String CUSTOMER_CREDIT = Host+"/v1/customer/credit";
    /**
     * #id# stays as literal text in this and the other marked URLs; nothing here substitutes it.
     */
    public static final String CUSTOMER_AUTHORIZE = Host+"/v1/customer/#id#/authorize";
    public static final String IDCARD_SEND = Host+"/v1/customer/idcard";
    /**
     * Same URL as MATERIAL_SUPPLEMENTS below.
     */
    public static final String CUSTOMER_BASE_INFO = Host+"/v1/material/supplements";
    /**
     * Ends in a slash, like the driver, spouse and basic supplement URLs, so these are prefixes
     * rather than complete paths.
     */
    public static final String PAYMENT_PLAN = Host+"/v1/order/";
    /**
     * order_id is a literal path segment here, unlike the #id# markers elsewhere.
     */
    public static final String ORDER_DETAIL = Host+"/v1/order/order_id/info";

    public static final String PROVINCE_CITY_INFO = Host+"/v1/region";
    /**
     * Same URL as DICTS.
     */
    public static final String CODE_TABLES = Host+"/v1/dicts";
    /**
     * Same path as SEARCH_CUSTOMER_IDCARD.
     */
    public static final String EDIT_CUSTOMER_INFO = Host+"/v1/customer/#id#/idcard";

    public static final String SMS_CODE = Host+"/v1/phone/msg";
    public static final String VERIFY_SMS_CODE = Host+"/v1/phone/verify_code";
    public static final String MATERIAL_SUPPLEMENTS = Host+"/v1/material/supplements";
    /**
     * Same path as PAYMENT_PLAN without the trailing slash.
     */
    public static final String CREATE_ORDER = Host+"/v1/order";
    public static final String MATERIAL_SUPPLEMENTS_DRIVER = Host+"/v1/material/supplements/driver/";
    public static final String FILE_UPLOAD = Host+"/v1/upload";
    public static final String MATERIAL_SUPPLEMENTS_SPOUSE = Host+"/v1/material/supplements/spouse/";
    public static final String SIGNING_PAGE = Host+"/v1/order/#id#/rzxx";
    public static final String SIGNING_CONTRACT = Host+"/v1/order/#id#/contract";
    public static final String UPDATE_CUSTOMER_BASEINFO = Host+"/v1/material/supplements/basic/";
    public static final String FILE_PREVIEW = Host+"/v1/file/preview";
    public static final String DRIVER_LICENSE_OCR = Host+"/v1/driver_license";
    /**
     * SIGNING_CONTRACT's path with /preview appended.
     */
    public static final String CONTRACT_PREVIEW = Host+"/v1/order/#id#/contract/preview";
    public static final String CUSTOMER_VERIFY = Host+"/v1/customer/#id#/verify"; //  实名认证
    public static final String SEARCH_CUSTOMER_IDCARD = Host+"/v1/customer/#id#/idcard"; // 查询客户身份证链接
    public static final String ACCOUNT_INFO = Host+"/v1/order/#id#/account/info"; // 查询云账户
    
}
