/*
 * Lists the two signing algorithms, MD5 and HMAC_SHA1, each exposing its name through getName.
 */
package szxx.sdk.api;

/**
 * 作用:
 * 签名方式
 */
public enum SignType{

    MD5("MD5"),
    HMAC_SHA1("HMAC_SHA1");

    private String name;

    SignType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
