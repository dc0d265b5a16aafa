/*
 * Reads devName and then devIcon from arg as required strings.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDevInfo {
    public BaProtocolBean bean;
    public String devName;
    public String devIcon;

    public NotifyDevInfo(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // A missing devIcon keeps the devName already read; a missing devName leaves both null.
        try {
            devName = new JSONObject(bean.arg).getString("devName");
            devIcon = new JSONObject(bean.arg).getString("devIcon");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
