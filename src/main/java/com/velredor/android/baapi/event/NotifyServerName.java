/*
 * Wraps a protocol message and reads the "serverName" string from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyServerName {
    public String serverName;
    public BaProtocolBean bean;

    public NotifyServerName(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // A missing key or malformed arg is caught below, leaving serverName null while bean
            // is still set.
            serverName = new JSONObject(bean.arg).getString("serverName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
