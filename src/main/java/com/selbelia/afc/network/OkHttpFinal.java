/*
 * Lazy singleton that holds one OkHttpClient and the configuration it was built from. init builds
 * the client with one timeout for connect, read and write, and adds the configured interceptors in
 * list order. getOkHttpClient runs init with a default configuration if no client exists yet, so
 * requests made before init still work. RequestParams reads the common parameters and headers
 * here; they are null until some configuration is set.
 */
package com.selbelia.afc.network;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient built from the configuration given to init, and the common
 * parameters and headers that every RequestParams starts with.
 */
public class OkHttpFinal {
    private static OkHttpFinal instance;

    private OkHttpFinalConfiguration configuration;
    private OkHttpClient okHttpClient;

    private OkHttpFinal() {
    }

    public static synchronized OkHttpFinal getInstance() {
        if (instance == null) {
            instance = new OkHttpFinal();
        }
        return instance;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
        // init also sets the global debug flag that decides whether HttpRequest logs each method
        // and url.
        Constants.DEBUG = configuration.isDebug();
        long timeout = configuration.getTimeout();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        List<Interceptor> interceptors = configuration.getInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // A later init replaces the client; calls created after that use the new one.
        okHttpClient = builder.build();
    }

    /**
     * A builder sharing the client's connection pool, timeouts and interceptors.
     */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return getOkHttpClient().newBuilder();
    }

    synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // The default configuration has no common parameters, headers or interceptors, and
            // uses Constants.REQ_TIMEOUT.
            init(new OkHttpFinalConfiguration.Builder().build());
        }
        return okHttpClient;
    }

    synchronized List<Part> getCommenParams() {
        return configuration == null ? null : configuration.getCommenParams();
    }

    synchronized Headers getCommenHeaders() {
        return configuration == null ? null : configuration.getCommenHeaders();
    }
}
