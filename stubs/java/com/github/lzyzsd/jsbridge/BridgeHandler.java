package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library (not served by the Maven registry): a native handler that the
 * page calls by name; it answers through the function it is given.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
