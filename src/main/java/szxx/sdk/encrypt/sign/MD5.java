/*
 * Hashes the data with the key appended after it, e.g. data "a" and key "k" digest "ak", giving 32
 * hex characters.
 */
package szxx.sdk.encrypt.sign;

import java.security.MessageDigest;

/**
 * 作用:
 * MD5 摘要 (data + key), 小写十六进制
 */
public class MD5 {

    public String encrypt(String key, String data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return SHA256.toHex(digest.digest((data + key).getBytes("UTF-8")));
    }
}
