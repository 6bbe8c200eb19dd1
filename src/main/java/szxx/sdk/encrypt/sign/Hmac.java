package szxx.sdk.encrypt.sign;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 作用:
 * HMAC-SHA1, 小写十六进制
 */
public class Hmac {

    public String encrypt(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return SHA256.toHex(mac.doFinal(data.getBytes("UTF-8")));
    }
}
