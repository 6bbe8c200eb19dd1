package com.selbelia.afc.network;

public interface HttpCycleContext {
    /**
     * Only method of this contract; returns a string key. No code here calls it.
     */
    String getHttpTaskKey();
}
