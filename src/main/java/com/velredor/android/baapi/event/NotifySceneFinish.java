/*
 * Reads sceneId and sceneName from a message's arg JSON without keeping the message.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySceneFinish {

    public int sceneId;
    public String sceneName;
    public NotifySceneFinish(BaProtocolBean bean) {
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            sceneId = jsonObject.getInt("sceneId");
            // If sceneId is missing, parsing stops before sceneName, so sceneId stays 0 and
            // sceneName null.
            sceneName = jsonObject.getString("sceneName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
