/*
 * Passes each pay call straight to the SXBusinessGroupRegex singleton, which validates the
 * parameters and then runs the bank steps.
 */
package szxx.sdk.sx.group;

import java.util.Map;

import szxx.sdk.sx.regex.SXBusinessGroupRegex;

/**
 * 电子账户管理逻辑封装
 */

public class SXBankGroupManngerInner implements SXBankGroupInner {

    @Override
    public Map<String, Object> pay(Map<String,Object> params) {
        return SXBusinessGroupRegex.instance().pay(params);
    }

}
