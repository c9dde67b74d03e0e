package com.velvavan.lib;

import org.json.JSONObject;

/**
 * Receives the JSON answer of an asynchronous request.
 */
public interface AsynResponse {
    void processFinishWithAsync(JSONObject output);
}
