// Stand-in for the Kugou music SDK's JSON callback (the SDK is not served by any registry):
// a = the reply, b = the failure text.
package com.kugou.kgmusicsdk;

import org.json.JSONObject;

public interface a {
    void a(JSONObject json);

    void b(String error);
}
