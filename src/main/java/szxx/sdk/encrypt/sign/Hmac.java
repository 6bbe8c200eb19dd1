/*
 * Computes an HMAC-SHA1 over the UTF-8 data with Bouncy Castle and returns it as hex via
 * SHA256.toHex.
 */
package szxx.sdk.encrypt.sign;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 作用:
 * HMAC-SHA1, 小写十六进制 (密钥可为空: SDK 的 secretKey 为 "")
 */
public class Hmac {

    public String encrypt(String key, String data) throws Exception {
        HMac mac = new HMac(new SHA1Digest());
        mac.init(new KeyParameter(key.getBytes("UTF-8")));
        byte[] in = data.getBytes("UTF-8");
        mac.update(in, 0, in.length);
        // getMacSize is 20 for SHA-1, so the result is 40 hex characters.
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return SHA256.toHex(out);
    }
}
