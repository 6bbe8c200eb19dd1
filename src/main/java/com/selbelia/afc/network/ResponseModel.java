package com.selbelia.afc.network;

import com.selbelia.afc.utils.GSonUtils;

/**
 * The error body of an answer that is not 2xx: {"status": int, "message": string, ...}.
 */
public class ResponseModel {
    int status;
    String message;

    /**
     * Returns null when content is not such a body (empty, not JSON, or without a message), so
     * the caller falls back to the transport code and message.
     */
    public ResponseModel fromJson(String content) {
        ResponseModel model = GSonUtils.fromJson(content, ResponseModel.class);
        return model == null || model.message == null ? null : model;
    }
}
