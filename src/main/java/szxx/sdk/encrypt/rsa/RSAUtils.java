/*
 * Builds RSA public keys from X.509 bytes and encrypts with them, sharing one transformation with
 * RSAEncrypt.
 */
package szxx.sdk.encrypt.rsa;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 作用:
 * RSA 工具
 */
public class RSAUtils {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * X.509 编码的公钥
     */
    public static PublicKey getPublicKey(byte[] keyBytes) throws Exception {
        // The bytes must be a DER SubjectPublicKeyInfo; anything else makes generatePublic throw.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // A fresh Cipher is made per call, so calls share no cipher state.
        return cipher.doFinal(data);
    }
}
