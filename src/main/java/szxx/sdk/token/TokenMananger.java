/*
 * Holds the platform access token for the whole process; TokenHandler writes it after a successful
 * request.
 */
package szxx.sdk.token;

/**
 * Token管理器
 */
public class TokenMananger {
    private static TokenMananger sTokenMananger;

    private TokenMananger() {

    }

    public static TokenMananger instance() {
        if (sTokenMananger == null) {
            synchronized (TokenMananger.class) {
                if (sTokenMananger == null) {
                    sTokenMananger = new TokenMananger();
                }
            }
        }
        return sTokenMananger;
    }

    private String appAccessToken;//平台通行证

    public String getAppAccessToken() {
        return appAccessToken;
    }

    public void setAppAccessToken(String appAccessToken) {
        this.appAccessToken = appAccessToken;
    }

    /**
     * After clearing, the getter returns an empty string, whereas before any set it returns null.
     */
    public void clearToken() {
        this.appAccessToken = "";
    }

}
