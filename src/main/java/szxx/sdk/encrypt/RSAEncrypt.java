/*
 * Encrypts text under a Base64 public key and decrypts data with the same kind of key, both over
 * RSAUtils.TRANSFORMATION.
 */
package szxx.sdk.encrypt;

import java.security.PublicKey;

import javax.crypto.Cipher;

import szxx.sdk.encrypt.rsa.Base64Utils;
import szxx.sdk.encrypt.rsa.RSAUtils;

/**
 * 作用:
 * RSA 公钥加解密, key 为 Base64 X.509 公钥, 密文为 Base64 文本
 */
public class RSAEncrypt implements Encrypt {

    @Override
    public String encrypt(String key, String data) throws Exception {
        PublicKey publicKey = RSAUtils.getPublicKey(Base64Utils.decode(key));
        // One doFinal call means one RSA block. With PKCS#1 v1.5 padding the UTF-8 text may be at
        // most the key size in bytes minus 11, e.g. 245 bytes for a 2048-bit key.
        return Base64Utils.encode(RSAUtils.encryptData(data.getBytes("UTF-8"), publicKey));
    }

    /**
     * 解密银行私钥加密的数据
     */
    @Override
    public String decrypt(String key, String data) throws Exception {
        PublicKey publicKey = RSAUtils.getPublicKey(Base64Utils.decode(key));
        Cipher cipher = Cipher.getInstance(RSAUtils.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return new String(cipher.doFinal(Base64Utils.decode(data)), "UTF-8");
    }
}
