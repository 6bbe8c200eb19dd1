package com.selbelia.afc.network;

/**
 * A request callback that receives the answer body as text.
 */
public class StringHttpRequestCallback extends BaseHttpRequestCallback<String> {
}
