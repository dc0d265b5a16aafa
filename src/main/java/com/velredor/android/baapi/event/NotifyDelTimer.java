/*
 * Keeps the protocol bean and reads the removed timer's timerId from arg.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDelTimer {
    public int timerId;
    public BaProtocolBean bean;

    public NotifyDelTimer(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // A missing timerId or invalid arg is printed and leaves timerId at 0.
        try {
            timerId = new JSONObject(bean.arg).getInt("timerId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
