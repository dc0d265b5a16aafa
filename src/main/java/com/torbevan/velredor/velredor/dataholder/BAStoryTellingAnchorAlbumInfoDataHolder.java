/*
 * Reads one anchor's album entry into typed fields. id, anchorId, popNum and tracksCounts are
 * ints, and the rest are strings.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingAnchorAlbumInfoDataHolder {
    public JSONObject anchorAlbumInfo;
    public int anchorId;
    public String anchorName;
    public String announcer;
    public String description;
    public int id;
    public String mediaName;
    public String mediaTypeName;
    public String pic;
    public int popNum;
    public String score;
    /**
     * The constructor never assigns updateTime, so it stays null.
     */
    public String updateTime;
    public int tracksCounts;

    public BAStoryTellingAnchorAlbumInfoDataHolder(JSONObject _anchorAlbumInfo) {
        super();
        this.anchorAlbumInfo = _anchorAlbumInfo;

        // optInt yields 0 when the key is missing and parses numeric strings, so "12" becomes 12.
        this.anchorId   = this.anchorAlbumInfo.optInt("anchorId");
        this.anchorName = this.anchorAlbumInfo.optString("anchorName");
        this.announcer  = this.anchorAlbumInfo.optString("announcer");
        this.description    = this.anchorAlbumInfo.optString("description");
        this.id             = this.anchorAlbumInfo.optInt("id");
        this.mediaName      = this.anchorAlbumInfo.optString("mediaName");
        this.mediaTypeName  = this.anchorAlbumInfo.optString("mediaTypeName");
        this.pic            = this.anchorAlbumInfo.optString("pic");
        this.popNum         = this.anchorAlbumInfo.optInt("popNum");
        this.score          = this.anchorAlbumInfo.optString("score");
        this.tracksCounts   = this.anchorAlbumInfo.optInt("tracksCounts");
    }
}
