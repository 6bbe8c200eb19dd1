/*
 * Checks the SDK's crypto helpers against the standard library and Bouncy Castle used
 * independently. AESEncrypt must decrypt what it encrypts under the same 16-character key.
 * RSAEncrypt's output must open under RSA/ECB/PKCS1Padding with the matching private key.
 * RSASignature.doCheck must accept a SHA256withRSA signature and reject it for changed text.
 * PassGuardUtil's PIN ciphertext must open with SM2 in C1C3C2 order and then with SM4.
 */
package szxx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import szxx.sdk.contact.SDKConfig;
import szxx.sdk.encrypt.AESEncrypt;
import szxx.sdk.encrypt.RSAEncrypt;
import szxx.sdk.encrypt.rsa.Base64Utils;
import szxx.sdk.encrypt.sign.RSASignature;
import szxx.sdk.password.PassGuardUtil;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    @Test
    public void aesRoundTrip() throws Exception {
        String json = "{\"IdentNo\":\"11010519491231002X\",\"名\":\"张三\"}";
        // The 16-character ASCII key is 16 bytes, an AES-128 key size; the JSON holds non-ASCII
        // text, so the round trip also covers character encoding.
        String cipher = new AESEncrypt().encrypt("abcdefghij012345", json);
        assertNotEquals(json, cipher);
        assertEquals(json, new AESEncrypt().decrypt("abcdefghij012345", cipher));
    }

    @Test
    public void rsaKeyWrapOpensWithPrivateKeyAndSignatureChecks() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key is passed as Base64 of its X.509 encoding, the form both RSAEncrypt and
        // doCheck receive it in.
        String publicKey = Base64Utils.encode(pair.getPublic().getEncoded());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String wrapped = new RSAEncrypt().encrypt(publicKey, "abcdefghij012345");
        // The wrapped key is Base64, decoded before the private-key decrypt and read back as
        // UTF-8.
        assertEquals("abcdefghij012345", new String(cipher.doFinal(Base64Utils.decode(wrapped)), "UTF-8"));

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("{\"a\":1}".getBytes("UTF-8"));
        String sign = Base64Utils.encode(signer.sign());
        assertTrue(RSASignature.doCheck("{\"a\":1}", sign, publicKey));
        // Changing one value in the signed text must make the check fail.
        assertTrue(!RSASignature.doCheck("{\"a\":2}", sign, publicKey));
    }

    /** The stand-in bank's private key of SDKConfig.sm2Pubkey opens the pad's ciphertext: the random, then the PIN under it. */
    @Test
    public void pinCiphertextOpensWithBankKeyAndRandom() throws Exception {
        // The random passed in is the SM4 key; the assertions below find it again at the start of
        // the SM2 plaintext.
        String cipher = PassGuardUtil.encrypt("123456", PassGuardUtil.random, SDKConfig.sm2Pubkey);
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        // The component order must match the one the encryptor writes; with the other order
        // decryption fails.
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // The private scalar is parsed as base-16 text and paired with the sm2p256v1 domain
        // parameters.
        sm2.init(false, new ECPrivateKeyParameters(new BigInteger("ca7aa819653e4893d0d407f5453d1cbaf325ca27652e2650091c5cdcdae57eec", 16),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH())));
        byte[] inner = sm2.processBlock(Hex.decode(cipher), 0, Hex.decode(cipher).length);
        // The first 16 bytes of the SM2 plaintext are the random as UTF-8 text; the rest is the
        // SM4 ciphertext.
        assertEquals(PassGuardUtil.random, new String(inner, 0, 16, "UTF-8"));
        // PaddedBufferedBlockCipher over a bare SM4Engine runs plain block-by-block mode with
        // PKCS7 padding by default, keyed by the random's 16 bytes.
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(false, new KeyParameter(PassGuardUtil.random.getBytes("UTF-8")));
        // getOutputSize gives only an upper bound; n tracks the real length once doFinal strips
        // the padding, so the 16 ciphertext bytes of a 6-byte PIN yield n = 6.
        byte[] out = new byte[sm4.getOutputSize(inner.length - 16)];
        int n = sm4.processBytes(inner, 16, inner.length - 16, out, 0);
        n += sm4.doFinal(out, n);
        assertEquals("123456", new String(out, 0, n, "UTF-8"));
    }
}
