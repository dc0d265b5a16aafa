/*
 * Wraps one page of a local-directory browse response. It keeps the "arg" object with its
 * directoryList and mediaList arrays and the top-level "sendId". It builds directory-node or
 * media-info holders per index, and can append further pages of either array.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BALocalDirectoryInfoDataHolder {
    public BALocalDirectoryInfoDataHolder(JSONObject jsonObject){
        // directoryInfo is the same "arg" object the two arrays are read from. The response must
        // contain "arg", or these lines throw.
        this.directoryInfo = jsonObject.optJSONObject("arg");
        this.directoryList = jsonObject.optJSONObject("arg").optJSONArray("directoryList");
        this.mediaList = jsonObject.optJSONObject("arg").optJSONArray("mediaList");
        this.sendID = jsonObject.optString("sendId");
    }
    public int mediaListCount(){
        return this.mediaList.length();
    }
    public int directoryListCount(){
        return this.directoryList.length();
    }
    public BALocalDirectoryNodeDataHolder localDirectoryNodeWithIndex(int index){
        BALocalDirectoryNodeDataHolder dataHolder = null;
        // Returns null outside 0 to length-1 instead of throwing.
        if(index >= 0 && index < this.directoryList.length()){
            JSONObject jsonObject = this.directoryList.optJSONObject(index);
            dataHolder = new BALocalDirectoryNodeDataHolder(jsonObject);
        }
        return dataHolder;
    }
    public BALocalMediaInfoDataHolder localMediaInfoWithIndex(int index){
        BALocalMediaInfoDataHolder dataHolder = null;
        if(index >= 0 && index < this.mediaList.length()){
            JSONObject jsonObject = this.mediaList.optJSONObject(index);
            dataHolder = new BALocalMediaInfoDataHolder(jsonObject);
        }
        return dataHolder;
    }
    /**
     * The sum of both arrays. For example, 3 directories and 7 media give 10.
     */
    public int localItemTotalCount(){
        return mediaListCount() + directoryListCount();
    }
    /**
     * The field is not reassigned here. Whether the new entries appear depends on
     * addArrayFromAnother changing the array it is given.
     */
    public void combineDirectoryListWithArray(JSONArray jsonArray){
        JSONTool.getInstance().addArrayFromAnother(this.directoryList,jsonArray);
    }
    public void combineMediaListWithArray(JSONArray jsonArray){
        JSONTool.getInstance().addArrayFromAnother(this.mediaList,jsonArray);
    }
    public JSONObject directoryInfo;
    public JSONArray directoryList;
    public JSONArray mediaList;
    public String sendID;
}
