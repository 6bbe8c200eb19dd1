/*
 * Produces the SHA-256 of UTF-8 text as 64 lowercase hex characters; toHex is shared by the other
 * digests in this package.
 */
package szxx.sdk.encrypt.sign;

import java.security.MessageDigest;

/**
 * 作用:
 * SHA-256 摘要, 小写十六进制
 */
public class SHA256 {

    public static String sHA256Str(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(data.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, e.g. byte -1 becomes
            // "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
