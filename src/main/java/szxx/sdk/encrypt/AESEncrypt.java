/*
 * Symmetric AES encryption of text to Base64 and back, with each direction building a fresh Cipher
 * per call.
 */
package szxx.sdk.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import szxx.sdk.encrypt.rsa.Base64Utils;

/**
 * 作用:
 * AES/ECB/PKCS5Padding, key 为 16 位字符串 (UTF-8), 密文为 Base64 文本
 */
public class AESEncrypt implements Encrypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    @Override
    public String encrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The UTF-8 key bytes must be 16, 24 or 32 long; 16 ASCII characters give 16 bytes and so
        // AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64Utils.encode(cipher.doFinal(data.getBytes("UTF-8")));
    }

    @Override
    public String decrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        // Decryption reverses encrypt: Base64 decode, then AES, then UTF-8 text.
        return new String(cipher.doFinal(Base64Utils.decode(data)), "UTF-8");
    }
}
