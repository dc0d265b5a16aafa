/*
 * Wraps a favourite-folder response, keeping the arg.playList array and the top-level "sendId". It
 * builds a folder-info holder per index on demand.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACollectionAudioFolderListDataHolder {
    public BACollectionAudioFolderListDataHolder(JSONObject object){
        this.favoriteFolderInfo = object;
        this.favoriteFolderList = this.favoriteFolderInfo.optJSONObject("arg").optJSONArray("playList");
        this.sendID = this.favoriteFolderInfo.optString("sendId");
    }
    public int favoriteFolderListCount(){
        // Assumes the "playList" array exists; there is no null check.
        return this.favoriteFolderList.length();
    }
    public BACollectionAudioFolderInfoDataHolder favoriteFolderInfoDataHolderWithIndex(int index){
        BACollectionAudioFolderInfoDataHolder dataHolder = null;
        // Returns null instead of throwing for a negative index or one at or past the count. For
        // example, with 3 folders, index 3 gives null.
        if(index >= 0 && index < favoriteFolderListCount()){
            JSONObject object = this.favoriteFolderList.optJSONObject(index);
            dataHolder = new BACollectionAudioFolderInfoDataHolder(object);
        }
        return dataHolder;
    }
    public String sendID;
    private JSONObject favoriteFolderInfo;
    private JSONArray favoriteFolderList;
}
