package com.selbelia.afc.network;

public interface HttpCycleContext {
    /**
     * The key that RequestParams gives each request, under which HttpTaskHandler keeps the
     * screen's running calls.
     */
    String getHttpTaskKey();
}
