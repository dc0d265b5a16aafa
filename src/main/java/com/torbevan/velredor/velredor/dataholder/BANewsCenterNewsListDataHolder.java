/*
 * Wraps a news list reply, keeping the "newsList" array from its "arg" object and building a
 * BANewsCenterNewsInfoDataHolder for an entry on request. Pages can be joined by combining another
 * holder's list into this one.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    新闻封装列表
        JSONArray newsList                                                      新闻列表
        JSONObject newsListInfo                                                 从服务器获取到数据的原始格式存放地
        String sendID                                                           发命令的ID与传回命令的ID一致和抓取
 */

public class BANewsCenterNewsListDataHolder {
    private JSONArray newsList;
    private JSONObject newsListInfo;
    public String sendID;

    public BANewsCenterNewsListDataHolder(JSONObject dic)
    {
        newsListInfo = dic;
        newsList = dic.optJSONObject("arg").optJSONArray("newsList");
        sendID = dic.optString("sendId");
    }

    public int newsListCount()
    {
        return newsList.length();
    }
    public BANewsCenterNewsInfoDataHolder newsInfoDataHolderWithIndex(int index)
    {
        // Returns null for an index outside the list.
        if (index >= 0 && index < newsListCount())
            return new BANewsCenterNewsInfoDataHolder(newsList.optJSONObject(index));
        else
            return null;
    }

    public void combineNewsListWithNewsInfoDataHolder(BANewsCenterNewsListDataHolder dataHolder)
    {
        // The JSONTool result replaces this holder's list; the other holder and sendID are left as
        // they were.
        newsList = JSONTool.getInstance().combineJSONArray(newsList, dataHolder.newsList);
    }

}
