/*
 * Two request methods, each paired with the verb text that getHttpMethod returns.
 */
package szxx.sdk.net;

/**
 * 作用:
 * 请求方式
 */
public enum HttpMethod {

    POST("POST"),
    GET("GET");

    private String httpMethod;

    HttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getHttpMethod() {
        return httpMethod;
    }
}
