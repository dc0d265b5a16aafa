/*
 * Wraps a protocol message and reads the "stat" string from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDlanStat {
    public String stat;
    public BaProtocolBean bean;

    public NotifyDlanStat(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // A missing key or malformed arg is caught below, leaving stat null while bean is
            // still set.
            stat = new JSONObject(bean.arg).getString("stat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
