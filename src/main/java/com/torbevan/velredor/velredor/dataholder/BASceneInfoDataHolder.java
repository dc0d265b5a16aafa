/*
 * Holds one scene's id and name copied from a scene list entry, with the JSON object kept
 * privately; missing keys yield empty strings from optString.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    场景封装类
        String sceneID                                                  场景ID（设置场景用到）
        String sceneName                                                场景名称 （界面显示）
        JSONObject object                                               从服务器获取到数据的原始格式存放地
 */

public class BASceneInfoDataHolder {
    private JSONObject object;
    public String sceneID;
    public String sceneName;

    public BASceneInfoDataHolder(JSONObject dic)
    {
        object = dic;
        sceneID = dic.optString("sceneId");
        sceneName = dic.optString("sceneName");
    }
}
