/*
 * Keeps the raw protocol bean and reads the deleted scene's sceneId from its JSON arg.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeledScenesEvent {

    public int sceneId;
    public BaProtocolBean bean;

    public DeledScenesEvent(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // If arg is not valid JSON or lacks sceneId, the exception is printed and sceneId stays 0.
        try {
            sceneId = new JSONObject(bean.arg).getInt("sceneId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
