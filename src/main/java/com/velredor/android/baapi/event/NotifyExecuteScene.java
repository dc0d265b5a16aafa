/*
 * Wraps a scene-execution message, reading sceneId and sceneName from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyExecuteScene {
    public int sceneId;
    public String sceneName;
    public BaProtocolBean bean;

    public NotifyExecuteScene(BaProtocolBean bean) {
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            sceneId = jsonObject.getInt("sceneId");
            sceneName = jsonObject.getString("sceneName");
            // bean is assigned only after both reads succeed, so a missing key or malformed arg
            // leaves bean null as well.
            this.bean = bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
