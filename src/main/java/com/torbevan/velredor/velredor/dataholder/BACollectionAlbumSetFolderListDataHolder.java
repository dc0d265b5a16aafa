/*
 * Wraps a folder-list response and builds a folder-info holder for each entry of
 * arg.albumSetFolderList on request.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACollectionAlbumSetFolderListDataHolder {
    public BACollectionAlbumSetFolderListDataHolder(JSONObject object){
        this.object = object;
        this.albumSetFolderList = this.object.optJSONObject("arg").optJSONArray("albumSetFolderList");
    }
    public int albumSetFolderCount(){
        // No null guard, so the response must contain the albumSetFolderList array.
        return this.albumSetFolderList.length();
    }
    public BACollectionAlbumSetFolderInfoDataHolder albumSetFolderInfoDataHolderAtPosition(int index){
        // An out-of-range index gives null from optJSONObject rather than throwing.
        JSONObject albumSetInfo = this.albumSetFolderList.optJSONObject(index);
        return new BACollectionAlbumSetFolderInfoDataHolder(albumSetInfo);
    }
    private JSONObject object;
    private JSONArray albumSetFolderList;
}
