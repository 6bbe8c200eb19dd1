package com.selbelia.afc.network;

import com.google.gson.JsonElement;

/**
 * The answer envelope {"code": int, "msg": string, "data": any}. data stays a JSON tree, so its
 * numbers are written back exactly as they came.
 */
public class BaseResp {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
