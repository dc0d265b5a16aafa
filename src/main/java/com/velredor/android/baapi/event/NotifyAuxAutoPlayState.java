/*
 * Reads the integer stat from arg; getInt throws when stat is missing, so after the printed
 * JSONException stat stays 0.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyAuxAutoPlayState {
    public int stat;
    public BaProtocolBean bean;

    public NotifyAuxAutoPlayState(BaProtocolBean bean) {
        super();
        this.bean = bean;
        try {
            stat = new JSONObject(bean.arg).getInt("stat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
