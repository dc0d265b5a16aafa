/*
 * Holds a media-list response, keeping arg.mediaList and the top-level "sendId". It builds
 * media-info holders by index. combineMediaList can grow the list, for example when later pages
 * arrive.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACollectionAudioMediaListDataHolder {
    public BACollectionAudioMediaListDataHolder(JSONObject object){
        this.mediaListInfo = object;
        this.mediaList = this.mediaListInfo.optJSONObject("arg").optJSONArray("mediaList");
        this.sendID = this.mediaListInfo.optString("sendId");
    }
    public int mediaListCount(){
        return this.mediaList.length();
    }
    public BACollectionAudioMediaInfoDataHolder mediaInfoWithIndex(int index){
        BACollectionAudioMediaInfoDataHolder dataHolder = null;
        // Out-of-range indices give null. With 5 entries, valid indices are 0–4.
        if(index >= 0 && index < mediaListCount()){
            JSONObject object = this.mediaList.optJSONObject(index);
            dataHolder = new BACollectionAudioMediaInfoDataHolder(object);
        }
        return dataHolder;
    }
    /**
     * Reassigns the mediaList field to whatever combineJSONArray returns. The "mediaList" entry
     * inside mediaListInfo is not changed by this line.
     */
    public void combineMediaList(JSONArray list){
        this.mediaList = JSONTool.getInstance().combineJSONArray(this.mediaList, list);
    }
    public String sendID;
    public JSONArray mediaList;
    public JSONObject mediaListInfo;
}
