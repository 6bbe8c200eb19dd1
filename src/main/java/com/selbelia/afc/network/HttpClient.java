/*
 * Wraps the OkHttpFinal request layer in one shared client that sends requests and reports results
 * to a CallbackString as strings. initHttpClient configures the library with global headers, a
 * timeout and a bridge interceptor. Each public verb method turns a map, a string body or file
 * paths into RequestParams and hands them to a private request method. That method adds the stored
 * Authorization token, attaches the caller's activity to the callback, issues the call and unpacks
 * the server's envelope: code 0 becomes onSuccess with the data, and any other code, an unreadable
 * body or a transport failure becomes onError. downloadFile follows the same pattern but writes
 * the response to a file.
 */
package com.selbelia.afc.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbelia.afc.SanyAFCEngine;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.utils.CacheUtils;
import com.selbelia.afc.utils.GSonUtils;
import com.selbelia.afc.utils.PackageUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor leaves instance as the only object. Apart from constants the class has
 * no fields, so each request keeps its own state in its anonymous callback.
 */
public class HttpClient {

    //网络请求超时时间 单位毫秒
    private static final int TIMEOUT = 35 * 1000;
    private static final boolean CACHE = false;
    private static final boolean SYNC_COOKIE = false;
    public static HttpClient instance = new HttpClient();

    private HttpClient() {

    }

    /**
     * Builds the library-wide configuration: no common parameters, the headers from headers(), the
     * 35000 ms timeout and one BridgeInterceptor. headers() is evaluated here once, so AppVersion
     * holds the value read at init time.
     */
    public void initHttpClient() {
        List<Interceptor> interceptorList = new ArrayList<>();
        // getAuthorization also dereferences SanyAFCEngine.mApplication on every request, so it
        // must be set before any call is made.
        BridgeInterceptor bridgeInterceptor = new BridgeInterceptor(SanyAFCEngine.mApplication);
        interceptorList.add(bridgeInterceptor);
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder()
                .setCommenParams(params())
                .setCommenHeaders(headers())
                .setTimeout(TIMEOUT)
                .setInterceptors(interceptorList)
                .setDebug(false);
        OkHttpFinal.getInstance().init(builder.build());

    }

    /**
     * Common parameters are an empty list, so the only things added to every request are the
     * headers below.
     */
    private List<Part> params() {
        // 全局参数
        return new ArrayList<>();
    }

    /**
     * Every request starts with these five headers. The JSON body methods also pass their own
     * application/json; charset=utf-8 media type along with the body.
     */
    private Headers headers() {
        // 全局请求头
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "application/json");
        builder.add("Content-Type", "application/json");
        builder.add("Channel", "android");
        builder.add("AppVersion", PackageUtils.getAppVersion());
        builder.add("ClientName", "android");
        return builder.build();
    }

    private Map<String, String> parameters() {
        return new HashMap<>();
    }

    /**
     * The token is read on each request rather than cached, so a token written to these
     * preferences takes effect on the next call. A missing key yields an empty string, which the
     * request methods treat as no token, and they then send no Authorization header.
     */
    private String getAuthorization() {
        //每次请求都带上authorization
        SharedPreferences fenreTecSP = SanyAFCEngine.mApplication.getSharedPreferences("SANY_TRUCK_ANDFRAME", Context.MODE_PRIVATE);
        return fenreTecSP.getString("Authorization", "");
    }

    /**
     * The request paths call this hook with the activity, a code, and either the raw body or the
     * failure message, before the caller's callback is told. It runs for non-zero envelope codes
     * and for transport failures, but not when the body cannot be read.
     */
    public void onError(SanyAFCBaseActivity sanyAFCBaseActivity, int statusCode, String content) {
    }

    /**
     * GET path. Unlike the other verbs, it parses the reply with org.json and passes the text of
     * the "data" field to onSuccess unchanged. The anonymous callback is created per call, so its
     * responseModel belongs to this request alone.
     */
    private void requestGet(SanyAFCBaseActivity sanyAFCBaseActivity, String url, RequestParams params, CallbackString callBack) {
        String authorization = getAuthorization();
        if (!TextUtils.isEmpty(authorization)) {
            params.addHeader("Authorization", authorization);
        }
        // The activity is attached before HttpRequest.get is issued, so it is in place for every
        // event the callback receives.
        if (callBack != null) {
            callBack.setActivity(sanyAFCBaseActivity);
        }
        HttpRequest.get(url, params, new StringHttpRequestCallback() {
            // Only onResponse assigns this field. It stays null if onResponse never ran, and
            // onFailure uses that to choose which code and message to report.
            private ResponseModel responseModel;

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                Log.d("Http", content);
                // Only a body that does not parse is caught, so an exception thrown by the callback
                // itself reaches its caller, as with the other verbs, and is not reported as a 400.
                try {
                    // A missing "code", "msg" or "data" key also throws JSONException and ends in
                    // the 400 error below. Example: {"code":0,"msg":"ok","data":"x"} gives
                    // onSuccess("x"), while {"code":7,"msg":"bad","data":""} calls the hook with
                    // the whole body and then onError(7, "bad").
                    JSONObject obj = new JSONObject(content);
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    String data = obj.getString("data");
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(data);
                        }
                    } else {
                        HttpClient.this.onError(sanyAFCBaseActivity, code, content);
                        if (callBack != null) {
                            callBack.onError(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError(HttpURLConnection.HTTP_BAD_REQUEST, "网络请求失败");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // If onResponse stored a parsed body, the callback gets the server's status and
                // message from it; otherwise it gets the transport's errorCode and msg. The hook
                // receives errorCode and msg in both branches.
                if (responseModel == null) {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(errorCode, msg);
                    }
                } else {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(responseModel.status, responseModel.message);
                    }
                }
            }

            @Override
            public void onResponse(Response response, String content, Headers headers) {
                super.onResponse(response, content, headers);
                // Keeps the parsed body for onFailure to read; nothing else in this callback uses
                // it.
                responseModel = new ResponseModel().fromJson(content);
            }

            @Override
            public void onProgress(int progress, long networkSpeed, boolean done) {
                super.onProgress(progress, networkSpeed, done);
                if (callBack != null) {
                    callBack.onProgress(progress, networkSpeed, done);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * POST path, also used by both body overloads, uploadFile and uploadIdCardFile. GSonUtils
     * decodes the reply into BaseResp. A null result becomes a 400 with the generic failure text
     * and does not call the hook.
     */
    private void requestPost(SanyAFCBaseActivity sanyAFCBaseActivity, String url, RequestParams params, CallbackString callBack) {
        if (callBack != null) {
            callBack.setActivity(sanyAFCBaseActivity);
        }
        String authorization = getAuthorization();
        if (!TextUtils.isEmpty(authorization)) {
            params.addHeader("Authorization", authorization);
        }
        HttpRequest.post(url, params, new StringHttpRequestCallback() {
            private ResponseModel responseModel;

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                Log.d("Http", content);
                GSonUtils<BaseResp> gSonUtils = new GSonUtils<>();
                BaseResp baseResp = gSonUtils.fromJson(content, BaseResp.class);
                if (baseResp == null) {
                    if (callBack != null) {
                        callBack.onError(HttpURLConnection.HTTP_BAD_REQUEST, "网络请求失败");
                    }
                } else {
                    // On code 0 the callback gets getData() re-encoded by Gson as JSON text, not
                    // the original substring, so its exact form depends on BaseResp's data type. A
                    // null data value yields the text null.
                    int code = baseResp.getCode();
                    if (code == 0) {
                        if (callBack != null) {
                            Gson gson = new Gson();
                            String data = gson.toJson(baseResp.getData());
                            callBack.onSuccess(data);
                        }
                    } else {
                        // For a non-zero code, the hook gets the full body and the callback gets
                        // the code with BaseResp's message.
                        HttpClient.this.onError(sanyAFCBaseActivity, code, content);
                        if (callBack != null) {
                            callBack.onError(code, baseResp.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Same choice as in requestGet: when onResponse stored a parsed body, its status
                // and message are used in place of the transport values.
                if (responseModel == null) {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(errorCode, msg);
                    }
                } else {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(responseModel.status, responseModel.message);
                    }
                }
            }

            @Override
            public void onResponse(Response response, String content, Headers headers) {
                super.onResponse(response, content, headers);
                responseModel = new ResponseModel().fromJson(content);
            }

            @Override
            public void onProgress(int progress, long networkSpeed, boolean done) {
                super.onProgress(progress, networkSpeed, done);
                if (callBack != null) {
                    callBack.onProgress(progress, networkSpeed, done);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * PUT path. Decoding and error reporting follow requestPost step for step; only the HTTP
     * method differs.
     */
    private void requestPut(SanyAFCBaseActivity sanyAFCBaseActivity, String url, RequestParams params, CallbackString callBack) {
        if (callBack != null) {
            callBack.setActivity(sanyAFCBaseActivity);
        }
        String authorization = getAuthorization();
        if (!TextUtils.isEmpty(authorization)) {
            params.addHeader("Authorization", authorization);
        }
        HttpRequest.put(url, params, new StringHttpRequestCallback() {
            private ResponseModel responseModel;

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                Log.d("Http", content);
                GSonUtils<BaseResp> gSonUtils = new GSonUtils<>();
                BaseResp baseResp = gSonUtils.fromJson(content, BaseResp.class);
                if (baseResp == null) {
                    if (callBack != null) {
                        callBack.onError(HttpURLConnection.HTTP_BAD_REQUEST, "网络请求失败");
                    }
                } else {
                    int code = baseResp.getCode();
                    if (code == 0) {
                        if (callBack != null) {
                            Gson gson = new Gson();
                            String data = gson.toJson(baseResp.getData());
                            callBack.onSuccess(data);
                        }
                    } else {
                        HttpClient.this.onError(sanyAFCBaseActivity, code, content);
                        if (callBack != null) {
                            callBack.onError(code, baseResp.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (responseModel == null) {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(errorCode, msg);
                    }
                } else {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(responseModel.status, responseModel.message);
                    }
                }
            }

            @Override
            public void onResponse(Response response, String content, Headers headers) {
                super.onResponse(response, content, headers);
                responseModel = new ResponseModel().fromJson(content);
            }

            @Override
            public void onProgress(int progress, long networkSpeed, boolean done) {
                super.onProgress(progress, networkSpeed, done);
                if (callBack != null) {
                    callBack.onProgress(progress, networkSpeed, done);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * DELETE path. It matches requestPost, except that the reply is not logged before decoding.
     */
    private void requestDelete(SanyAFCBaseActivity sanyAFCBaseActivity, String url, RequestParams params, CallbackString callBack) {
        if (callBack != null) {
            callBack.setActivity(sanyAFCBaseActivity);
        }
        String authorization = getAuthorization();
        if (!TextUtils.isEmpty(authorization)) {
            params.addHeader("Authorization", authorization);
        }
        HttpRequest.delete(url, params, new StringHttpRequestCallback() {
            private ResponseModel responseModel;

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            protected void onSuccess(String content) {
                super.onSuccess(content);
                GSonUtils<BaseResp> gSonUtils = new GSonUtils<>();
                BaseResp baseResp = gSonUtils.fromJson(content, BaseResp.class);
                if (baseResp == null) {
                    if (callBack != null) {
                        callBack.onError(HttpURLConnection.HTTP_BAD_REQUEST, "网络请求失败");
                    }
                } else {
                    int code = baseResp.getCode();
                    if (code == 0) {
                        if (callBack != null) {
                            Gson gson = new Gson();
                            String data = gson.toJson(baseResp.getData());
                            callBack.onSuccess(data);
                        }
                    } else {
                        HttpClient.this.onError(sanyAFCBaseActivity, code, content);
                        if (callBack != null) {
                            callBack.onError(code, baseResp.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (responseModel == null) {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(errorCode, msg);
                    }
                } else {
                    HttpClient.this.onError(sanyAFCBaseActivity, errorCode, msg);
                    if (callBack != null) {
                        callBack.onError(responseModel.status, responseModel.message);
                    }
                }
            }

            @Override
            public void onResponse(Response response, String content, Headers headers) {
                super.onResponse(response, content, headers);
                responseModel = new ResponseModel().fromJson(content);
            }

            @Override
            public void onProgress(int progress, long networkSpeed, boolean done) {
                super.onProgress(progress, networkSpeed, done);
                if (callBack != null) {
                    callBack.onProgress(progress, networkSpeed, done);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * Each entry becomes a form-data part, with key and value passed through String.valueOf, so a
     * null value is sent as the text null. A null or empty map adds no parts.
     */
    public void get(SanyAFCBaseActivity sanyAFCBaseActivity, String url, Map<String, Object> map, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        if (map != null && map.size() > 0) {
            for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                params.addFormDataPart(String.valueOf(key), String.valueOf(value));
            }
        }
        requestGet(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * Converts the map the same way as get, but sends it by POST as form data, not as a JSON body.
     */
    public void post(SanyAFCBaseActivity sanyAFCBaseActivity, String url, Map<String, Object> map, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                params.addFormDataPart(key, value);
            }
        }
        requestPost(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * POST with the map serialized by Gson as a JSON body. Example: a map holding a→1 and b→"x"
     * becomes a JSON object with members a:1 and b:"x". A null or empty map sets no body at all.
     */
    public void body(SanyAFCBaseActivity sanyAFCBaseActivity, String url, Map<String, Object> map, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        if (map != null && map.size() > 0) {
            Gson gson = new Gson();
            String body = gson.toJson(map);
            params.setRequestBody(MediaType.parse("application/json; charset=utf-8"), body);
        }
        requestPost(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * PUT with the map as a JSON body, under the same empty-map rule as the map version of body.
     */
    public void put(SanyAFCBaseActivity sanyAFCBaseActivity, String url, Map<String, Object> map, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        if (map != null && map.size() > 0) {
            Gson gson = new Gson();
            String body = gson.toJson(map);
            params.setRequestBody(MediaType.parse("application/json; charset=utf-8"), body);
        }
        requestPut(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * PUT with a ready-made JSON string. The string is passed as-is, without Gson, and is set even
     * when empty.
     */
    public void put(SanyAFCBaseActivity sanyAFCBaseActivity, String url, String body, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        params.setRequestBody(MediaType.parse("application/json; charset=utf-8"), body);
        requestPut(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * DELETE sends the map as a JSON body, not as query or form parameters. A null or empty map
     * sends no body.
     */
    public void delete(SanyAFCBaseActivity sanyAFCBaseActivity, String url, Map<String, Object> map, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        if (map != null && map.size() > 0) {
            Gson gson = new Gson();
            String body = gson.toJson(map);
            params.setRequestBody(MediaType.parse("application/json; charset=utf-8"), body);
        }
        requestDelete(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * POST with a JSON string built by the caller, set without any check.
     */
    public void body(SanyAFCBaseActivity sanyAFCBaseActivity, String url, String body, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        params.setRequestBody(MediaType.parse("application/json; charset=utf-8"), body);
        requestPost(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * Multipart POST that sends the file at the given path as the part named file. The
     * Content-Type entry goes through addFormDataPart, so it is sent as a form field named
     * Content-Type, not as a header.
     */
    public void uploadFile(SanyAFCBaseActivity sanyAFCBaseActivity, String url, String file, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        //上传文件
        params.addFormDataPart("file", new File(file));
        params.addFormDataPart("Content-Type", "multipart/form-data; charset=utf-8");
        requestPost(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * Same as uploadFile, but with two file parts, frontImg and backImg, in one request.
     */
    public void uploadIdCardFile(SanyAFCBaseActivity sanyAFCBaseActivity, String url, String frontImg, String backImg, CallbackString callBack) {
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        //上传文件
        params.addFormDataPart("frontImg", new File(frontImg));
        params.addFormDataPart("backImg", new File(backImg));
        params.addFormDataPart("Content-Type", "multipart/form-data; charset=utf-8");
        requestPost(sanyAFCBaseActivity, url, params, callBack);
    }

    /**
     * Downloads url into CacheUtils.getFilesDir(), sending Authorization as the other paths do,
     * plus a fixed Cookie header. Example: a fileName of report.pdf is saved as report.pdf
     * directly inside that directory.
     */
    public void downloadFile(final SanyAFCBaseActivity sanyAFCBaseActivity, String url, String fileName, final FileCallbackString callBack) {
        if (callBack != null) {
            callBack.setActivity(sanyAFCBaseActivity);
        }
        RequestParams params = new RequestParams(sanyAFCBaseActivity);
        params.addHeader("Cookie", "cookie");
        String authorization = getAuthorization();
        if (!TextUtils.isEmpty(authorization)) {
            params.addHeader("Authorization", authorization);
        }
        // onDone rebuilds this same path for onSuccess, so a change to the location here must also
        // be made there.
        File file = new File(CacheUtils.getFilesDir().getAbsoluteFile() + File.separator + fileName);
        HttpRequest.download(url, params, file, new FileDownloadCallback() {

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            // A failed download reports code -1 with an empty message. onFinish follows, as on
            // every other request path.
            @Override
            public void onFailure() {
                super.onFailure();
                if (callBack != null) {
                    callBack.onError(-1, "");
                    callBack.onFinish();
                }
            }

            // onSuccess gets the absolute path of the saved file. onFinish follows.
            @Override
            public void onDone() {
                super.onDone();
                if (callBack != null) {
                    callBack.onSuccess(new File(CacheUtils.getFilesDir().getAbsoluteFile() + File.separator + fileName).getAbsolutePath());
                }
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            // The download callback has no done flag, so false is always passed on. Completion is
            // signalled by the onSuccess and onFinish calls in onDone.
            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                if (callBack != null) {
                    callBack.onProgress(progress, networkSpeed, false);
                }
            }
        });
    }
}
