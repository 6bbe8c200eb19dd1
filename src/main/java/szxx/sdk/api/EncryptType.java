/*
 * Lists the encryption modes the SDK can be set to, each with a name string returned by getName.
 */
package szxx.sdk.api;

/**
 * 作用:
 * 加密方式
 */
public enum EncryptType {

    NONE("NONE"),
    RSA("RSASignature"),
    AES("AES"),
    DES("DES");

    private String name;

    EncryptType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
