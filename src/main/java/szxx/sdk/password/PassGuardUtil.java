package szxx.sdk.password;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.security.SecureRandom;

import szxx.sdk.base.SDKContext;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.weight.PayPsdInputView;

/**
 * 作用:
 * 密码键盘设置与加密.
 * Ciphertext of a PIN = hex(SM2(bank public key, C1C3C2) of key || SM4/ECB/PKCS7(key = random as UTF-8, PIN digits)):
 * the bank decrypts SM2 with its private key, then SM4 with the 16-byte key in front, which is the session's random
 * that the page gets (H5 code 400003), so a request may carry several ciphertexts with one randomNumber, or none.
 */
public class PassGuardUtil {

    // 本次会话的随机数, 即 SM4 密钥 (16 位)
    public static String random = SDKContext.getRandom(16);

    /**
     * 设置密码框: 6 位, 本次会话的随机数; publicKey 为 null 时用 SDKConfig.sm2Pubkey
     */
    public static void initTransPass(PayPsdInputView view, String publicKey) {
        view.setCipher(random, publicKey == null ? SDKConfig.sm2Pubkey : publicKey);
    }

    /**
     * SM2(密钥 + SM4(pin)), 十六进制; 出错时为 ""
     */
    public static String encrypt(String pin, String sm4Key, String sm2PublicKey) {
        try {
            byte[] key = sm4Key.getBytes("UTF-8");
            PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
            sm4.init(true, new KeyParameter(key));
            byte[] plain = pin.getBytes("UTF-8");
            byte[] inner = new byte[key.length + sm4.getOutputSize(plain.length)];
            System.arraycopy(key, 0, inner, 0, key.length);
            int len = key.length + sm4.processBytes(plain, 0, plain.length, inner, key.length);
            len += sm4.doFinal(inner, len);

            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            ECPublicKeyParameters pub = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(sm2PublicKey)), domain);
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(true, new ParametersWithRandom(pub, new SecureRandom()));
            return Hex.toHexString(sm2.processBlock(inner, 0, len));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
