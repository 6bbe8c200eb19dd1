package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library (not served by the Maven registry): the answer of one call
 * across the bridge, in either direction.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
