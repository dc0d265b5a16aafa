/*
 * Wraps one local music directory entry from a server JSON object, keeping the object itself and
 * copying its "directoryMid" and "directoryName" values into fields; with optString, a missing key
 * gives an empty string.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

/*
    本地音乐文件夹数据封装类
        JSONObject directoryNodeInfo                                            从服务器获取到数据的原始格式存放地
        String directoryMID                                                     文件夹ID
        String directoryName                                                    文件夹名字 可为空
 */

public class BALocalDirectoryNodeDataHolder {

    public JSONObject directoryNodeInfo;
    public String directoryMID;
    public String directoryName;
    public BALocalDirectoryNodeDataHolder(JSONObject dic)
    {
        directoryNodeInfo = dic;
        directoryMID = dic.optString("directoryMid");
        directoryName = dic.optString("directoryName");
    }
}
