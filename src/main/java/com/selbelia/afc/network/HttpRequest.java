/*
 * Builds an OkHttp request from a RequestParams, registers the call under the params' task key in
 * HttpTaskHandler, reports onStart on the main thread and then enqueues the call. Both OkHttp
 * outcomes go through deliver. It posts to the main thread and drops the answer if the call was
 * cancelled or is no longer registered under its key. Otherwise it unregisters the call and runs
 * onResponse, then onSuccess or onFailure, then onFinish. Downloads go to FileDownloadTask
 * instead.
 */
package com.selbelia.afc.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests on OkHttp's threads and answers the callback on the main thread.
 */
public class HttpRequest {
    /**
     * Both codes lie outside the 100-599 range of HTTP statuses, so onFailure can't confuse them
     * with a server's answer.
     */
    public static final int ERROR_TIMEOUT = 1004;
    public static final int ERROR_NETWORK = 1003;

    /**
     * Every callback of this class runs through this handler bound to the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String url, RequestParams params, StringHttpRequestCallback callback) {
        execute("GET", url, params, callback);
    }

    public static void post(String url, RequestParams params, StringHttpRequestCallback callback) {
        execute("POST", url, params, callback);
    }

    public static void put(String url, RequestParams params, StringHttpRequestCallback callback) {
        execute("PUT", url, params, callback);
    }

    public static void delete(String url, RequestParams params, StringHttpRequestCallback callback) {
        execute("DELETE", url, params, callback);
    }

    public static void download(String url, RequestParams params, File target, FileDownloadCallback callback) {
        new FileDownloadTask(url, params, target, callback).execute();
    }

    private static void execute(String method, String url, final RequestParams params, final StringHttpRequestCallback callback) {
        Request.Builder builder = new Request.Builder().headers(params.headers.build());
        if ("GET".equals(method)) {
            builder.url(params.toQueryUrl(url)).get();
        } else if ("DELETE".equals(method)) {
            // A DELETE with a body set by setRequestBody sends that body to the bare url;
            // otherwise its parameters go into the query string and no body is sent.
            builder.url(params.hasRequestBody() ? url : params.toQueryUrl(url));
            if (params.hasRequestBody()) {
                builder.delete(params.getRequestBody());
            } else {
                builder.delete();
            }
        } else {
            // For POST and PUT, getRequestBody picks the set body, else a multipart form when a
            // file was added, else a url-encoded form.
            builder.url(url).method(method, params.getRequestBody());
        }
        if (Constants.DEBUG) {
            Log.d("HttpRequest", method + " " + url);
        }
        final Call call = OkHttpFinal.getInstance().getOkHttpClient().newCall(builder.build());
        // Registered before enqueue, because deliver drops any keyed call it can't find in
        // HttpTaskHandler. A null key is not stored, and isAlive still lets such a call through.
        HttpTaskHandler.getInstance().addTask(params.httpTaskKey, call);
        // onStart runs at once on the main thread, or is posted before the call is enqueued; the
        // handler runs posts in order, so onStart always comes before deliver's post.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts surface as InterruptedIOException and map to ERROR_TIMEOUT; any other
                // IOException maps to ERROR_NETWORK. A cancelled call also fails here, but deliver
                // drops it.
                boolean timeout = e instanceof InterruptedIOException;
                deliver(call, params.httpTaskKey, callback, null, null,
                        timeout ? ERROR_TIMEOUT : ERROR_NETWORK, timeout ? "网络请求超时" : "网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String content = null;
                try {
                    // The body is read on the OkHttp thread because string() blocks. If reading
                    // fails, content stays null and the status code is reported through onFailure.
                    content = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A 200 answer with an empty body still goes to onFailure, with code 200 and the
                // response's message.
                deliver(call, params.httpTaskKey, callback, response, content, response.code(), response.message());
            }
        });
    }

    private static void deliver(final Call call, final String key, final StringHttpRequestCallback callback,
                                final Response response, final String content, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread, so a removeTask that happens after the
                // answer arrives but before this post runs still suppresses every callback.
                if (!HttpTaskHandler.getInstance().isAlive(key, call)) {
                    return;
                }
                HttpTaskHandler.getInstance().finishTask(key, call);
                if (callback == null) {
                    return;
                }
                if (response != null) {
                    callback.onResponse(response, content, response.headers());
                }
                // Success needs a 2xx status and a non-empty body.
                if (response != null && response.isSuccessful() && content != null && content.length() > 0) {
                    callback.onSuccess(content);
                } else {
                    callback.onFailure(code, msg);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
