package szxx.sdk.net;

import java.util.Map;

public interface HttpInterface {

    public NetResponseAttr httpsPost(String url, Map<String, String> PostData);

    public NetResponseAttr httpsPost(String url, String PostData);

    public NetResponseAttr httpPost(String url, Map<String, String> PostData);

    public NetResponseAttr httpPost(String url, Object PostData);

    public NetResponseAttr httpPost(String url, String PostData);

    public NetResponseAttr httpGet(String url, Map<String, String> PostData);

    public NetResponseAttr phpPostJson(String url, String postData);

    public NetResponseAttr upLoadLog(String url, String postData);

}
