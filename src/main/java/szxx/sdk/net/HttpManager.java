/*
 * Sends HTTP and HTTPS requests through HttpURLConnection and wraps each outcome in a
 * NetResponseAttr. The public methods turn their input into a body or query string
 * (pieceRequestParams, Gson JSON or URL encoding) and pass it to one of four private executors.
 * Each executor configures the connection through setConnection or setHttpsConnection (log upload
 * configures its own), writes the body and reads the status. It then fills the result through
 * getResponse, HandErrorCode or setFiladResponse. A single shared instance comes from newInstance,
 * so a cookie captured from any 200 reply is replayed on later GET and POST requests from every
 * caller.
 */
package szxx.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import szxx.sdk.base.SDKContext;
import szxx.sdk.contact.SDKConfig;
import szxx.sdk.log.LogFactory;
import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class HttpManager implements HttpInterface {
    public static final String TAG = "HttpManager";

    /**
     * Connect and read timeouts in milliseconds, so 30000 means each phase may wait up to 30
     * seconds before the call fails into setFiladResponse.
     */
    private int CONNECT_TIMEOUT = 30000;
    private int READ_TIMEOUT = 30000;
    /**
     * Last non-empty set-cookie value seen by getResponse; setConnection and setHttpsConnection
     * send it as the Cookie header, and it lives as long as the shared instance.
     */
    private String mCookie;
    /**
     * Instance handed out by newInstance; being public and static, it can also be read or replaced
     * directly.
     */
    public static HttpInterface mHttpInterface = null;


    /**
     * Private so that instances come only from newInstance.
     */
    private HttpManager() {

    }

    /**
     * Lazily builds the instance, checking null once without the lock and again inside it, so
     * concurrent first callers create at most one HttpManager.
     */
    public static HttpInterface newInstance() {
        if (mHttpInterface == null) {
            synchronized (HttpManager.class) {
                if (mHttpInterface == null)
                    mHttpInterface = new HttpManager();
            }
        }
        return mHttpInterface;
    }

    @Override
    public NetResponseAttr httpsPost(String url, Map<String, String> postData) {
        // The map becomes a form body such as a=1&b=2, with no leading '?' because the method is
        // POST.
        return executivePostHttps(url, pieceRequestParams(HttpMethod.POST, postData));
    }

    @Override
    public NetResponseAttr httpsPost(String url, String postData) {
        return executivePostHttps(url, postData);
    }

    @Override
    public NetResponseAttr httpPost(String url, Map<String, String> postData) {
        return executivePostHttp(true, url, pieceRequestParams(HttpMethod.POST, postData));
    }

    @Override
    public NetResponseAttr httpPost(String url, Object postDataObj) {
        // The object is serialized to JSON by Gson and sent as the body, still under the
        // form-urlencoded Content-type that setConnection adds.
        return executivePostHttp(true, url, GsonUtil.instance().object2Json(postDataObj));
    }

    @Override
    public NetResponseAttr httpPost(String url, String postData) {
        return executivePostHttp(true, url, postData);
    }

    @Override
    public NetResponseAttr httpGet(String url, Map<String, String> postData) {
        // For GET the piece starts with '?', and executiveGetHttp appends it directly to the url.
        return executiveGetHttp(url, pieceRequestParams(HttpMethod.GET, postData));
    }

    @Override
    public NetResponseAttr phpPostJson(String url, String postData) {
        String postStr = "";
        try {
            // The whole string is URL-encoded, e.g. {"a":1} becomes %7B%22a%22%3A1%7D, and sent as
            // the raw body; if encoding throws, postStr stays empty and no body is written.
            postStr = URLEncoder.encode(postData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return executivePostHttp(true, url, postStr);
    }

    @Override
    public NetResponseAttr upLoadLog(String url, String postData) {
        // Log upload bypasses setConnection, so it sends no Content-type or Cookie header.
        return uploadLogHttp(url, postData);
    }


    //get请求
    private NetResponseAttr executiveGetHttp(String url, String postData) {
        // The query piece is appended as is, so url is expected to hold no query of its own.
        NetResponseAttr netResponseAttr = new NetResponseAttr();
        long startTime = System.currentTimeMillis();
        HttpURLConnection httpURLConnection = null;
        String responseBody = "";
        try {
            if (!StringUtil.isEmpty(postData))
                url = url + postData;
            LogFactory.d(TAG, "_RequestUrl " + url);
            URL mUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) mUrl.openConnection();
            httpURLConnection = setConnection(false, httpURLConnection, HttpMethod.GET);
            // Only a 200 reply has its body read; any other code goes to HandErrorCode and leaves
            // the body empty.
            netResponseAttr.setResponseCode(String.valueOf(httpURLConnection.getResponseCode()));
            LogFactory.d(TAG, "_ResponseCode " + httpURLConnection.getResponseCode());
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseBody = getResponse(httpURLConnection);
                netResponseAttr.setSuccess(true);
            } else {
                netResponseAttr.setSuccess(false);
                netResponseAttr = HandErrorCode(netResponseAttr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a malformed URL to a timeout, ends here with the body still empty.
            netResponseAttr = setFiladResponse(netResponseAttr, e);
        } finally {
            // Disconnect runs on every path, including after an exception.
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        LogFactory.d(TAG, "_ResponseBody " + responseBody);
        // Set after the try, so the body is "" on any failure or non-200 status.
        netResponseAttr.setResponseBody(responseBody);
        long endTime = System.currentTimeMillis();
        LogFactory.d(TAG, "_RequestTime 耗时:" + (endTime - startTime) + "毫秒");
        return netResponseAttr;
    }

    //https请求
    private NetResponseAttr executivePostHttps(String url, String postData) {
        LogFactory.d(TAG, "_RequestParams " + postData);
        NetResponseAttr netResponseAttr = new NetResponseAttr();
        Long startTime = System.currentTimeMillis();
        String responseBody = "";
        HttpsURLConnection httpURLConnection = null;
        try {
            LogFactory.d(TAG, "_RequestUrl " + url);
            URL mUrl = new URL(url);
            httpURLConnection = (HttpsURLConnection) mUrl.openConnection();
            // Trust, hostname checking, method, timeouts and cookie must all be set before
            // connect(), because request properties cannot change once connected.
            httpURLConnection = setHttpsConnection(true, httpURLConnection);
            httpURLConnection.connect();
            // An empty body is never written, so the POST goes out with no content;
            // getResponseCode then sends the request and waits for the reply.
            if (!StringUtil.isEmpty(postData)) {
                LogFactory.d(TAG, "_RequestParams " + postData);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // getBytes uses the platform default charset to encode the body.
                outputStream.write(postData.getBytes());
                outputStream.flush();
                outputStream.close();
            }
            netResponseAttr.setResponseCode(String.valueOf(httpURLConnection.getResponseCode()));
            LogFactory.d(TAG, "_ResponseCode " + httpURLConnection.getResponseCode());
            // Comparing the string form means only exactly 200 reads the body; e.g. 201 takes the
            // else branch, where HandErrorCode marks it successful but the body stays empty.
            if (netResponseAttr.getResponseCode().equals("200")) {
                responseBody = getResponse(httpURLConnection);
                netResponseAttr.setSuccess(true);
            } else {
                netResponseAttr.setSuccess(false);
                netResponseAttr = HandErrorCode(netResponseAttr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            netResponseAttr = setFiladResponse(netResponseAttr, e);
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        LogFactory.d(TAG, "_ResponseBody " + responseBody);
        netResponseAttr.setResponseBody(responseBody);
        Long endTime = System.currentTimeMillis();
        LogFactory.d(TAG, "_RequestTime 耗时:" + (endTime - startTime) + "毫秒");
        return netResponseAttr;
    }

    //http请求
    private NetResponseAttr executivePostHttp(boolean needTimeout, String url, String postData) {
        NetResponseAttr netResponseAttr = new NetResponseAttr();
        Long startTime = System.currentTimeMillis();
        String responseBody = "";
        HttpURLConnection httpURLConnection = null;
        try {
            LogFactory.d(TAG, "_RequestUrl " + url);
            URL mUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) mUrl.openConnection();
            // Same flow as executivePostHttps over plain HTTP, with the POST method passed so
            // setConnection opens output.
            httpURLConnection = setConnection(needTimeout, httpURLConnection, HttpMethod.POST);
            httpURLConnection.connect();
            if (!StringUtil.isEmpty(postData)) {
                LogFactory.d(TAG, "_RequestParams " + postData);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(postData.getBytes());
                outputStream.flush();
                outputStream.close();
            }
            netResponseAttr.setResponseCode(String.valueOf(httpURLConnection.getResponseCode()));
            LogFactory.d(TAG, "_ResponseCode " + httpURLConnection.getResponseCode());
            if (netResponseAttr.getResponseCode().equals("200")) {
                responseBody = getResponse(httpURLConnection);
                netResponseAttr.setSuccess(true);
            } else {
                netResponseAttr.setSuccess(false);
                netResponseAttr = HandErrorCode(netResponseAttr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            netResponseAttr = setFiladResponse(netResponseAttr, e);
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        LogFactory.d(TAG, "_ResponseBody " + responseBody);
        netResponseAttr.setResponseBody(responseBody);
        Long endTime = System.currentTimeMillis();
        LogFactory.d(TAG, "_RequestTime 耗时:" + (endTime - startTime) + "毫秒");
        return netResponseAttr;
    }

    //设置http请求参数
    private HttpURLConnection setConnection(boolean needTimeout, HttpURLConnection httpURLConnection, HttpMethod method) throws ProtocolException {
        // 有请求体才开输出: GET 开了输出会被当作 POST 发出
        httpURLConnection.setDoOutput(method != HttpMethod.GET);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
        httpURLConnection.setReadTimeout(READ_TIMEOUT);
        httpURLConnection.setRequestMethod(method.getHttpMethod());
        httpURLConnection.setUseCaches(false);
        // The form Content-type is added to every request from here, including JSON bodies.
        httpURLConnection.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
        // Replays the cookie that getResponse captured from an earlier 200 reply.
        if (!StringUtil.isEmpty(mCookie))
            httpURLConnection.setRequestProperty("Cookie", mCookie);
        return httpURLConnection;
    }

    //设置https请求参数
    private HttpsURLConnection setHttpsConnection(boolean needTimeout, HttpsURLConnection httpsURLConnection) {
        // Each checked exception below is printed and swallowed, and the connection is returned
        // with only the settings made before the failure; e.g. a CertificateException while
        // parsing the cert skips the socket factory, method, timeouts and cookie.
        try {
            // Hostname checks delegate to the platform default verifier through
            // MyHostnameVerifier.
            httpsURLConnection.setHostnameVerifier(new MyHostnameVerifier());
            // With openSSLVerify on, only the certificate read from the SDKConfig.cert asset is
            // trusted; otherwise the platform's trusted CAs are used via MyX509TrustManager.
            if (SDKConfig.openSSLVerify) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // 导入本地要被信任的证书
                InputStream caInput = SDKContext.getStreamFromAssets(SDKConfig.cert);
                Certificate ca = cf.generateCertificate(caInput);
                caInput.close();

                // Create a KeyStore containing our trusted CAs
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty keystore, so the one certificate is its only trust
                // anchor.
                keyStore.load(null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our
                // KeyStore
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);
                httpsURLConnection.setSSLSocketFactory(context.getSocketFactory());

            } else {/*系统信任的证书*/
                // A trust manager that validates certificate chains against the platform's trusted CAs
                javax.net.ssl.TrustManager[] trustManagers = {new MyX509TrustManager()};
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, new SecureRandom());
                httpsURLConnection.setSSLSocketFactory(sc.getSocketFactory());
            }

            // Unlike setConnection, HTTPS connections always open output and always use POST.
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpsURLConnection.setReadTimeout(READ_TIMEOUT);
            httpsURLConnection.setRequestMethod(HttpMethod.POST.getHttpMethod());
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
            if (!StringUtil.isEmpty(mCookie))
                httpsURLConnection.setRequestProperty("Cookie", mCookie);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        return httpsURLConnection;
    }

    //所有请求response请求处理
    private String getResponse(HttpURLConnection httpURLConnection) throws IOException {
        // Reads with the platform default charset; readLine strips line breaks, so a two-line body
        // "a" and "b" comes back as "ab".
        InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String responseBody = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null) {
            responseBody += line;
        }
        inputStreamReader.close();
        // Runs only on the 200 path, since only then is getResponse called; getHeaderField gives
        // the last set-cookie if several arrive, and an absent or empty header keeps the previous
        // cookie.
        String tempCookie = httpURLConnection.getHeaderField("set-cookie");
        if (tempCookie != null && tempCookie.length() > 0) {
            mCookie = tempCookie;
        }

        return responseBody;
    }

    //网络异常代码处理
    private NetResponseAttr HandErrorCode(NetResponseAttr netResponseAttr) {
        // Classifies by the first digit of the code string: 2xx sets success back to true, 3xx,
        // 4xx and 5xx get a short message, and anything else, such as the -1 getResponseCode
        // returns when no valid status line can be parsed, stays a failure with no message.
        String code = String.valueOf(netResponseAttr.getResponseCode());
        netResponseAttr.setSuccess(false);

        if (code.startsWith("2")) {
            netResponseAttr.setSuccess(true);
        } else if (code.startsWith("3")) {
            netResponseAttr.setResponseErrorMsg("Redirection");
        } else if (code.startsWith("4")) {
            netResponseAttr.setResponseErrorMsg("Client Error");
        } else if (code.startsWith("5")) {
            netResponseAttr.setResponseErrorMsg("Server Error");
        }
        return netResponseAttr;
    }

    //网络请求参数拼接
    private String pieceRequestParams(HttpMethod method, Map<String, String> postData) {
        // When StringUtil.isEmpty reports the map empty, no piece is built and the request carries
        // no parameters.
        if (StringUtil.isEmpty(postData))
            return "";
        String pieceParams = "";
        if (method == HttpMethod.GET)
            pieceParams += "?";
        // Keys go in unencoded, in the map's iteration order; values are UTF-8 URL-encoded, with
        // null becoming the text "null". Example: GET with q="a b" then n="1" builds ?q=a+b&n=1&.
        for (String key : postData.keySet()) {
            String value = postData.get(key);
            pieceParams += key;
            pieceParams += "=";
            try {
                pieceParams += URLEncoder.encode(String.valueOf(value), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            pieceParams += "&";
        }
        // Drops the trailing '&' after the last pair; the map is non-empty here, so that '&'
        // always exists.
        return pieceParams.substring(0, pieceParams.length() - 1);
    }

    /**
     * Passes every check to the platform's default X509 trust manager; used when openSSLVerify is
     * off.
     */
    class MyX509TrustManager implements X509TrustManager {
        // the platform's trust manager, of its trusted CAs
        private final X509TrustManager system;

        MyX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore loads the platform's default trusted CAs; the
            // first manager returned is cast to X509TrustManager.
            tmf.init((KeyStore) null);
            system = (X509TrustManager) tmf.getTrustManagers()[0];
        }

        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkServerTrusted(chain, authType);
        }
    }

    class MyHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Hostname checks go straight to HttpsURLConnection's default verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    //失败返回
    private NetResponseAttr setFiladResponse(NetResponseAttr netResponseAttr, Exception e) {
        // Every exception maps to the same result: failure, the message 网络异常 and
        // SDKConfig.HTTP_TIMEOUT_ERRORCODE as the code, whatever kind of exception occurred.
        netResponseAttr.setSuccess(false);
        netResponseAttr.setResponseErrorMsg("网络异常");
        netResponseAttr.setResponseCode(SDKConfig.HTTP_TIMEOUT_ERRORCODE);
        return netResponseAttr;
    }

    //日志回传
    private NetResponseAttr uploadLogHttp(String url, String requestParams) {
        // Posts log text with its own minimal setup of timeouts and the POST method; a 200 reply
        // still updates mCookie through getResponse.
        String responseBody = "";
        NetResponseAttr netResponseAttr = new NetResponseAttr();
        HttpURLConnection httpURLConnection = null;
        Long startTime = System.currentTimeMillis();

        try {
            URL mUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) mUrl.openConnection();

            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            httpURLConnection.setRequestMethod(HttpMethod.POST.getHttpMethod());
            httpURLConnection.setUseCaches(false);
            // Output is enabled above, so the body can be written after connecting.
            httpURLConnection.connect();

            if (!StringUtil.isEmpty(requestParams)) {
                LogFactory.d(TAG, "_RequestParams " + requestParams);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(requestParams.getBytes());
                outputStream.flush();
                outputStream.close();
            }

            // Status handling matches the other executors: only exactly 200 reads the body, and
            // other codes go through HandErrorCode.
            netResponseAttr.setResponseCode(String.valueOf(httpURLConnection.getResponseCode()));
            LogFactory.d(TAG, "_ResponseCode " + httpURLConnection.getResponseCode());
            if (netResponseAttr.getResponseCode().equals("200")) {
                responseBody = getResponse(httpURLConnection);
                netResponseAttr.setSuccess(true);
            } else {
                netResponseAttr.setSuccess(false);
                netResponseAttr = HandErrorCode(netResponseAttr);
            }

        } catch (Exception e) {
            e.printStackTrace();
            netResponseAttr = setFiladResponse(netResponseAttr, e);
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        LogFactory.d(TAG, "_ResponseBody " + responseBody);
        netResponseAttr.setResponseBody(responseBody);
        long endTime = System.currentTimeMillis();
        LogFactory.d(TAG, "_RequestTime 耗时:" + (endTime - startTime) + "毫秒");
        return netResponseAttr;
    }
}
