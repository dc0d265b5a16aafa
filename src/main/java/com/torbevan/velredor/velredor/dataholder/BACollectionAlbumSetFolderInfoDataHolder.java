/*
 * Copies a folder's "folderId" and "folderName" into public fields. optString leaves an empty
 * string for any missing key.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACollectionAlbumSetFolderInfoDataHolder {
    public BACollectionAlbumSetFolderInfoDataHolder(JSONObject object){
        this.folderID = object.optString("folderId");
        this.folderName = object.optString("folderName");
    }
    public String folderID;
    public String folderName;
}
