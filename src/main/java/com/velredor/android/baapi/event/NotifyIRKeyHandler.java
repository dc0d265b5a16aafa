/*
 * Wraps a protocol message and reads the "key" string from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyIRKeyHandler {
    public String key;
    public BaProtocolBean bean;

    public NotifyIRKeyHandler(BaProtocolBean bean) {
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            // optString gives an empty string when "key" is absent.
            key = jsonObject.optString("key");
            // Set after parsing, so a malformed arg leaves bean null.
            this.bean = bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
