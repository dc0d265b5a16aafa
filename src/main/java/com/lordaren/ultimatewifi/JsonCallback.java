package com.lordaren.ultimatewifi;

import org.json.JSONObject;

/**
 * Reply of the authorization backend: success with its data object, or the error code and text.
 */
public interface JsonCallback {
    /**
     * finish in ActivityResultHandler reads data only when success is true.
     */
    void onResult(boolean success, int errorCode, String errorMsg, JSONObject data);
}
