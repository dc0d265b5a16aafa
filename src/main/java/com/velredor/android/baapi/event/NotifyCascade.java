/*
 * Fills a Cascade, created with the event, from arg: enable, cascadeHostIP and cascadeClientIPs
 * are required strings, cascadeHostId is optional.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Cascade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 级联信息
 */
public class NotifyCascade {
    public Cascade cascade = new Cascade();
    public BaProtocolBean bean;

    public NotifyCascade(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // A missing required key stops parsing there, so fields set before it keep their values
        // and the rest stay as the new Cascade had them.
        try {
            JSONObject obj = new JSONObject(bean.arg);
            cascade.enable = obj.getString("enable");
            cascade.cascadeHostIp = obj.getString("cascadeHostIP");
            cascade.cascadeHostId = obj.optString("cascadeHostId");
            // the client list is required but not parsed
            obj.getString("cascadeClientIPs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
