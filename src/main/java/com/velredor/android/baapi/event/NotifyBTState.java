/*
 * Reads a Bluetooth on or off state from arg into a boolean.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙状态
 */
public class NotifyBTState {
    public boolean open;
    public BaProtocolBean bean;

    public NotifyBTState(BaProtocolBean bean) {
        super();
        this.bean = bean;
        try {
            // open is true only when state equals 1; a missing key reads as 0 through optInt and
            // gives false.
            open = new JSONObject(bean.arg).optInt("state") == 1 ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
