/*
 * Wraps a protocol message and turns its numeric "stat" field into the open flag.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyOpenAutoPlayState {
    public boolean open;
    public BaProtocolBean bean;

    public NotifyOpenAutoPlayState(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // Only a stat of 1 sets open; other values or a parse failure keep false.
            this.open = new JSONObject(bean.arg).getInt("stat") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
