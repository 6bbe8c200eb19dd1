/*
 * Shared contract for the text ciphers: a key string and text go in, text comes out.
 */
package szxx.sdk.encrypt;

/**
 * 作用:
 * 加解密接口
 */
public interface Encrypt {

    String encrypt(String key, String data) throws Exception;

    String decrypt(String key, String data) throws Exception;
}
