package com.selbelia.afc.network;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Headers, parameters and body of one request. It starts with the common headers and parameters
 * of OkHttpFinal, and carries the task key of the screen that sends it.
 */
public class RequestParams {
    final Headers.Builder headers = new Headers.Builder();
    private final List<Part> params = new ArrayList<>();
    private final List<Part> files = new ArrayList<>();
    private RequestBody requestBody;
    final String httpTaskKey;

    public RequestParams(HttpCycleContext cycleContext) {
        httpTaskKey = cycleContext == null ? null : cycleContext.getHttpTaskKey();
        Headers commenHeaders = OkHttpFinal.getInstance().getCommenHeaders();
        if (commenHeaders != null) {
            headers.addAll(commenHeaders);
        }
        List<Part> commenParams = OkHttpFinal.getInstance().getCommenParams();
        if (commenParams != null) {
            params.addAll(commenParams);
        }
    }

    public void addFormDataPart(String key, String value) {
        params.add(new Part(key, value == null ? "" : value));
    }

    /**
     * A missing or empty file is left out.
     */
    public void addFormDataPart(String key, File file) {
        if (file != null && file.isFile() && file.length() > 0) {
            files.add(new Part(key, file));
        }
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void setRequestBody(MediaType mediaType, String body) {
        requestBody = RequestBody.create(mediaType, body);
    }

    boolean hasRequestBody() {
        return requestBody != null;
    }

    /**
     * The parameters as the query string of url (GET and DELETE).
     */
    String toQueryUrl(String url) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Part part : params) {
            builder.addQueryParameter(part.getKey(), part.getValue());
        }
        return builder.build().toString();
    }

    /**
     * The body of a POST or PUT: the body set by setRequestBody, else a multipart form when a file
     * was added, else a url-encoded form.
     */
    RequestBody getRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (!files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Part part : params) {
                builder.addFormDataPart(part.getKey(), part.getValue());
            }
            for (Part part : files) {
                File file = part.getFile();
                String name = file.getName().toLowerCase();
                String type = name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                builder.addFormDataPart(part.getKey(), file.getName(), RequestBody.create(MediaType.parse(type), file));
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Part part : params) {
            builder.add(part.getKey(), part.getValue());
        }
        return builder.build();
    }
}
