/*
 * Keeps one playlist JSON object and copies its "playListId" and "playListName" strings. Missing
 * keys come out as empty strings.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACollectionAudioFolderInfoDataHolder {
    public BACollectionAudioFolderInfoDataHolder(JSONObject object){
        this.folderInfo = object;
        this.playListID = this.folderInfo.optString("playListId");
        this.playListName = this.folderInfo.optString("playListName");
    }
    public String playListID;
    public String playListName;
    public JSONObject folderInfo;
}
