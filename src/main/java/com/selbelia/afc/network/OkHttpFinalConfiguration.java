/*
 * Immutable settings built by Builder and read by OkHttpFinal. The getters are package-private, so
 * only the network package reads them. The lists and Headers are kept exactly as handed to the
 * setters, without copying. Interceptors are read once in OkHttpFinal.init, but the common
 * parameters are read again for every new RequestParams. So a later change to that list does show
 * up in later requests.
 */
package com.selbelia.afc.network;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

/**
 * Settings of the HTTP client: parameters and headers sent with every request, the timeout in
 * milliseconds, the application interceptors and the debug log switch.
 */
public class OkHttpFinalConfiguration {
    /**
     * Added to the start of every RequestParams' parameters; null means none.
     */
    private final List<Part> commenParams;
    private final Headers commenHeaders;
    /**
     * Milliseconds, applied separately to connect, read and write.
     */
    private final long timeout;
    /**
     * Application interceptors, added to the client in list order; null means none.
     */
    private final List<Interceptor> interceptors;
    private final boolean debug;

    private OkHttpFinalConfiguration(Builder builder) {
        this.commenParams = builder.commenParams;
        this.commenHeaders = builder.commenHeaders;
        this.timeout = builder.timeout;
        this.interceptors = builder.interceptors;
        this.debug = builder.debug;
    }

    List<Part> getCommenParams() {
        return commenParams;
    }

    Headers getCommenHeaders() {
        return commenHeaders;
    }

    long getTimeout() {
        return timeout;
    }

    List<Interceptor> getInterceptors() {
        return interceptors;
    }

    boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private List<Part> commenParams;
        private Headers commenHeaders;
        /**
         * Every field other than the timeout starts null or false.
         */
        private long timeout = Constants.REQ_TIMEOUT;
        private List<Interceptor> interceptors;
        private boolean debug;

        public Builder setCommenParams(List<Part> params) {
            this.commenParams = params;
            return this;
        }

        public Builder setCommenHeaders(Headers headers) {
            this.commenHeaders = headers;
            return this;
        }

        /**
         * Milliseconds; for example 15000 gives each of connect, read and write 15 seconds.
         */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * build can be called again; each result shares the Builder's current lists.
         */
        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
