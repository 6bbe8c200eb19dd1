/*
 * Contract each payment layer implements: a parameter map goes in and a response map comes out.
 */
package szxx.sdk.sx.group;

import java.util.Map;

public interface SXBankGroupInner {
    Map<String, Object> pay(Map<String, Object> params);

}
