package com.selbelia.afc.network;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Hooks of one request, all called on the main thread in this order: onStart, onResponse (when
 * an answer came), onSuccess or onFailure, onFinish.
 */
public class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    public void onResponse(Response response, String content, Headers headers) {
    }

    protected void onSuccess(T content) {
    }

    /**
     * errorCode is the HTTP status of an answer that is not 2xx or has no body, or
     * HttpRequest.ERROR_TIMEOUT / ERROR_NETWORK when no answer came.
     */
    public void onFailure(int errorCode, String msg) {
    }

    public void onProgress(int progress, long networkSpeed, boolean done) {
    }

    public void onFinish() {
    }
}
