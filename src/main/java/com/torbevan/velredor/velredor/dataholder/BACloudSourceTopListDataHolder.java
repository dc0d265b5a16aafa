/*
 * Wraps a chart-list response whose "arg" object holds "TopListCate", an array of categories that
 * each have their own "List" of charts. The constructor flattens these into topList, and callers
 * read the charts as BACloudSourceTopInfoDataHolder objects all at once or by index.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceTopListDataHolder
{
    public JSONArray topList;
    public JSONObject topListInfo;
    public String sendID;

    public BACloudSourceTopListDataHolder(JSONObject jsonObj)
    {
        topListInfo = jsonObj;
        sendID = jsonObj.optString("sendId");
        topList = new JSONArray();
        // flatten the lists of all top list categories into one array
        JSONArray list = jsonObj.optJSONObject("arg").optJSONArray("TopListCate");
        for (int i = 0; i < list.length(); i++) {
            JSONArray sublist = list.optJSONObject(i).optJSONArray("List");
            for (int s_i = 0; s_i < sublist.length(); s_i++) {
                // Entries are appended unchanged and in category order. For example, categories
                // with 2 and 3 charts give indexes 0 to 1 from the first and 2 to 4 from the
                // second.
                topList.put(sublist.opt(s_i));
            }
        }
    }


    public int topListCount()
    {
        return topList.length();
    }


    public ArrayList<BACloudSourceTopInfoDataHolder> topListDataHolder()
    {
        ArrayList<BACloudSourceTopInfoDataHolder> topInfoList = new ArrayList<BACloudSourceTopInfoDataHolder>();
        for(int i = 0; i < topList.length(); i ++)
        {
            JSONObject topInfo = topList.optJSONObject(i);
            topInfoList.add(new BACloudSourceTopInfoDataHolder(topInfo));
        }
        return topInfoList;
    }


    public BACloudSourceTopInfoDataHolder topInfoDataHolderWithIndex(int index)
    {
        // Any index outside 0 to topListCount minus one gives null.
        if(index >= 0 && index < topListCount())
        {
            return new BACloudSourceTopInfoDataHolder(topList.optJSONObject(index));
        }
        return null;
    }
}
