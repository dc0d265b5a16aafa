/*
 * Holds one page of a category song listing: the constructor takes the list array and total from
 * the message's arg object and sendId from its top level, callers read entries by index, and
 * combineCategoryListDataHolder merges a further page in.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceCategorySongListDataHolder {
    public JSONArray categorySongList=null;
    public String categoryTotalSong=null;
    public String sendID=null;
    private JSONObject categorySongInfo=null;

    public BACloudSourceCategorySongListDataHolder(JSONObject categorySongListInfoObj){
        categorySongInfo=categorySongListInfoObj;
        categorySongList=categorySongInfo.optJSONObject("arg").optJSONArray("list");
        categoryTotalSong=categorySongInfo.optJSONObject("arg").optString("total");
        sendID=categorySongInfo.optString("sendId");
    }

    public int categorySongListCount(){
        return categorySongList.length();
    }

    /**
     * Builds a new item holder on each call for an index in 0..count-1; any other index, including
     * a negative one, gives null.
     */
    public BACloudSourceCategorySongInfoDataHolder categorySongInfoDataHolderWithIndex(int indexID){
        if((indexID>=0)&&(indexID<categorySongListCount())){
            return new BACloudSourceCategorySongInfoDataHolder(categorySongList.optJSONObject(indexID));
        }else{
            return null;
        }
    }

    /**
     * Only the list is replaced, by JSONTool's combineJSONArray result; categoryTotalSong and
     * sendID keep this holder's values.
     */
    public void combineCategoryListDataHolder(BACloudSourceCategorySongListDataHolder categorySongListDataHolder){
        categorySongList=JSONTool.getInstance().combineJSONArray(categorySongList, categorySongListDataHolder.categorySongList);
    }
}
