// Stand-in for the Kugou music SDK's result callback, under its readable name (used by app/login).
package com.kugou.kgmusicsdk;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(JSONObject jsonObject);

    void onError(String result);
}
