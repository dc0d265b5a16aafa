package com.velredor.android.baapi.bean.scene;

import java.util.List;

/**
 * Reply to a scene list request, with the list of scenes plus the result code, response type and
 * version.
 */
public class GetSceneListResult {
    /**
     * "resultCode": 0, "responseType": 0, "sceneList": [ {
     * "bindRoom"：1,"mediaSrc":"","playMode":"","eq":"","delayTime":10, <br/>
     * "iCanDel":1,"sceneName": "爵士", " sceneId ": 1, " volume ":20,
     * " iExecuting ":1, <br/>
     * "sceneChannelList":["备餐区电视","老人房电视"],
     * "actionList":[{"actionId":1,"actionName":"灯光1","arg"
     * :"[{"electricId":1,"value":1},{"electricId":2,"value":2}]"}] }, {
     * "sceneName": "爵士", " sceneId ": 2, "volume":20, " iExecuting ":0 } ] }
     */
    public int resultCode;
    public int responseType;
    public long version;
    public List<Scene> sceneList;
    public int iCanAdd;// 是否可以添加 1 已经到达上限 2 可以添加
}
