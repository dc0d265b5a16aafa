/*
 * Wraps a protocol message and reads its mute state from the "muteStat" field.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMute {
    public boolean isMute;
    public BaProtocolBean bean;

    public NotifyMute(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // Only the exact text "mute" gives true; a missing key yields an empty string and
            // therefore false.
            isMute = "mute".equals(new JSONObject(bean.arg).optString("muteStat"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
