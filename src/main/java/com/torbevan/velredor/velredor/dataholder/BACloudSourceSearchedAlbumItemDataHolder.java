/*
 * Copies the album id, MID and name, the publicTime string and the singer id, MID and name of one
 * album search result into public strings, each from a flat key; a missing key gives an empty
 * string.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceSearchedAlbumItemDataHolder {
    public String albumID=null;
    public String albumMID=null;
    public String albumName=null;

    public String publicTime=null;

    public String singerID=null;
    public String singerMID=null;
    public String singerName=null;

    public JSONObject albumItemInfo=null;

    public BACloudSourceSearchedAlbumItemDataHolder(JSONObject albumItemInfoObject){
        this.albumItemInfo=albumItemInfoObject;

        albumID=albumItemInfo.optString("albumId");
        albumMID=albumItemInfo.optString("albumMid");
        albumName=albumItemInfo.optString("albumName");

        publicTime=albumItemInfo.optString("publicTime");

        singerID=albumItemInfo.optString("singerId");
        singerMID=albumItemInfo.optString("singerMid");
        singerName=albumItemInfo.optString("singerName");
    }
}
