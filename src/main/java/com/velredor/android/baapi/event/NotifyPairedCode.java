/*
 * Wraps a protocol message and reads the pairing "code" string from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyPairedCode {
    public String code;
    public BaProtocolBean bean;

    public NotifyPairedCode(BaProtocolBean bean) {
        this.bean = bean;
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            // optString gives an empty string for a missing key, so code is null only when arg is
            // malformed.
            code = jsonObject.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
