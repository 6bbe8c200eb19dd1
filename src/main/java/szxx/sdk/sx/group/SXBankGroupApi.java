/*
 * Entry point for payments. instance() lazily creates one shared SXBankGroupApi and, on its first
 * call, the SXBankGroupManngerInner that the API delegates to. pay passes the parameters unchanged
 * to that manager, which hands them to SXBusinessGroupRegex for validation and the bank flow.
 */
package szxx.sdk.sx.group;

import java.util.Map;

/**
 * T通道调度
 */

public class SXBankGroupApi implements SXBankGroupInner {
    private static SXBankGroupInner sSXBankGroupInner;
    private static SXBankGroupInner sxBankGroupManagerInner;

    private SXBankGroupApi() {
    }


    public static SXBankGroupInner instance() {
        if (sSXBankGroupInner == null) {
            synchronized (SXBankGroupApi.class) {
                if (sSXBankGroupInner == null) {
                    sSXBankGroupInner = new SXBankGroupApi();
                }
            }
        }
        if (sxBankGroupManagerInner == null) {
            sxBankGroupManagerInner = new SXBankGroupManngerInner();
        }
        return sSXBankGroupInner;
    }

    @Override
    public Map<String, Object> pay(Map<String, Object> params) {
        return sxBankGroupManagerInner.pay(params);
    }

}
