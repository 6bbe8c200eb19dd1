package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the runtime's JS helpers: a sync result is a JS literal, and a callback is a call of
 * the page's callback function with the id, the status, the value and whether the id stays open.
 */
public class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 2;

    public static String wrapJsVar(String value, boolean isString) {
        return isString ? JSONObject.quote(value) : value;
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        send(webview, callbackId, JSONObject.quote(message), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, JSONArray message, int status, boolean keepCallback) {
        send(webview, callbackId, message.toString(), status, keepCallback);
    }

    private static void send(IWebview webview, String callbackId, String value, int status, boolean keepCallback) {
        webview.evalJS("callback(" + JSONObject.quote(callbackId) + "," + status + "," + value + "," + keepCallback + ");");
    }
}
