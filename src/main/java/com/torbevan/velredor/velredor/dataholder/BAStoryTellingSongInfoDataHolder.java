/*
 * Reads the id, sectionName and mid of one track object into strings. A missing key yields an
 * empty string through optString, and the original JSON is kept in songInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingSongInfoDataHolder {
    public JSONObject songInfo;

    public String sectionName;
    public String songID;
    public String songMID;

    public BAStoryTellingSongInfoDataHolder(JSONObject songInfo) {
        this.songInfo = songInfo;
        this.songID = this.songInfo.optString("id");
        this.sectionName = this.songInfo.optString("sectionName");
        this.songMID = this.songInfo.optString("mid");
    }
}
