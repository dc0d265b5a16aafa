/*
 * Wraps a scene list reply, reading "sceneList" from its "arg" object and building a
 * BASceneInfoDataHolder for an entry on request.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    场景列表
        JSONArray sceneList                                             场景数组（每项转换成BASceneInfoDataHolder）
        JSONObject object                                               从服务器获取到数据的原始格式存放地
 */

public class BASceneListDataHolder {
    private JSONObject object;
    private JSONArray sceneList;

    public BASceneListDataHolder(JSONObject dic)
    {
        object = dic;
        sceneList = dic.optJSONObject("arg").optJSONArray("sceneList");
    }

    public int sceneListCount()
    {
        return sceneList.length();
    }
    public BASceneInfoDataHolder sceneInfoDataHolderAtPosition(int row)
    {
        // row must lie from 0 to sceneListCount() minus one; outside that range optJSONObject
        // gives null and the holder constructor throws.
        return new BASceneInfoDataHolder(sceneList.optJSONObject(row));
    }
}
