/*
 * Wraps a news search reply, keeping the "newsList" array read from its "arg" object and turning
 * an entry into a BANewsCenterSearchedItemDataHolder only when asked by index. The reply must
 * carry "arg", and newsListCount needs "newsList" to exist.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    新闻中心搜索总封装类
        JSONArray newsList                                              新闻列表（每一条数据是一条新闻信息）
        JSONObject searchedInfo                                         从服务器获取到数据的原始格式存放地
        String sendID                                                   发命令的ID与传回命令的ID一致和抓取
 */

public class BANewsCenterSearchedDataHolder {
    private JSONArray newsList;
    private JSONObject searchedInfo;
    public String sendID;

    public BANewsCenterSearchedDataHolder(JSONObject dic)
    {
        searchedInfo = dic;
        newsList = dic.optJSONObject("arg").optJSONArray("newsList");
        sendID = dic.optString("sendId");
    }
    public int newsListCount()
    {
        return newsList.length();
    }
    public BANewsCenterSearchedItemDataHolder searchedItemDataHolderWithIndex(int index)
    {
        // An index outside the list gives null rather than an exception.
        if (index >= 0 && index < newsListCount())
        {
            return new BANewsCenterSearchedItemDataHolder(newsList.optJSONObject(index));
        }
        else
        {
            return null;
        }
    }
}
