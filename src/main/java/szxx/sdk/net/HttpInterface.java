/*
 * Declares the request operations the SDK's network layer offers: HTTPS and HTTP POST with map,
 * object or string bodies, GET with map query parameters, URL-encoded JSON posting and log upload,
 * each returning a NetResponseAttr.
 */
package szxx.sdk.net;

import java.util.Map;

public interface HttpInterface {

    public NetResponseAttr httpsPost(String url, Map<String, String> postData);

    public NetResponseAttr httpsPost(String url, String postData);

    public NetResponseAttr httpPost(String url, Map<String, String> postData);

    public NetResponseAttr httpPost(String url, Object postData);

    public NetResponseAttr httpPost(String url, String postData);

    public NetResponseAttr httpGet(String url, Map<String, String> postData);

    public NetResponseAttr phpPostJson(String url, String postData);

    public NetResponseAttr upLoadLog(String url, String postData);

}
