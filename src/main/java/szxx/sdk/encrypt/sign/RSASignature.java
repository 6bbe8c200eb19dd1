package szxx.sdk.encrypt.sign;

import java.security.PublicKey;
import java.security.Signature;

import szxx.sdk.encrypt.rsa.Base64Utils;
import szxx.sdk.encrypt.rsa.RSAUtils;

/**
 * 作用:
 * RSA 验签 (SHA256withRSA)
 */
public class RSASignature {

    /**
     * @param content   签名内容 (UTF-8)
     * @param sign      Base64 签名
     * @param publicKey Base64 X.509 公钥
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            PublicKey key = RSAUtils.getPublicKey(Base64Utils.decode(publicKey));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64Utils.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
