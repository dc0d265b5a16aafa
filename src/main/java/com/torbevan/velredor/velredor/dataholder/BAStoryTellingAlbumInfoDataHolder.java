/*
 * Flattens one album entry into string fields. Three constructors bring three sources into that
 * one shape: raw JSON, an anchor album holder and a ranking album holder. Only the JSON
 * constructor reads keys and runs the picture value through JSONTool.decodeBase64. The other two
 * copy already-parsed fields and turn numeric ones into text.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BAStoryTellingAlbumInfoDataHolder {
    public JSONObject storyTellingInfo;

    public String description;
    public String storyID;
    public String mediaName;
    public String mediaTypeName;
    public String storyPicPath;
    public String popNum;
    public String score;

    public BAStoryTellingAlbumInfoDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingInfo = _storyTellingInfo;

        this.description = this.storyTellingInfo.optString("description");
        this.storyID = this.storyTellingInfo.optString("id");
        this.mediaName = this.storyTellingInfo.optString("mediaName");
        this.mediaTypeName = this.storyTellingInfo.optString("mediaTypeName");
        // Any exception from decodeBase64 leaves storyPicPath as "" instead of failing the whole
        // constructor. The default "" covers a missing "pic" key.
        try {
            this.storyPicPath = JSONTool.decodeBase64(this.storyTellingInfo.optString("pic", ""));
        } catch (Exception e) {
            this.storyPicPath = "";
        }
        this.popNum = this.storyTellingInfo.optString("popNum");
        this.score = this.storyTellingInfo.optString("score");
    }

    public BAStoryTellingAlbumInfoDataHolder(BAStoryTellingAnchorAlbumInfoDataHolder anchorAlbumInfoDataHolder){
        super();
        this.storyTellingInfo = anchorAlbumInfoDataHolder.anchorAlbumInfo;

        this.description = anchorAlbumInfoDataHolder.description;
        // String.valueOf turns the int into text, so an anchor album without "id" gives "0" rather
        // than "".
        this.storyID = String.valueOf(anchorAlbumInfoDataHolder.id);
        this.mediaName = anchorAlbumInfoDataHolder.mediaName;
        this.mediaTypeName = anchorAlbumInfoDataHolder.mediaTypeName;
        // The pic value is copied as the anchor holder read it, without the decodeBase64 step used
        // by the JSON constructor.
        this.storyPicPath = anchorAlbumInfoDataHolder.pic;
        this.popNum = String.valueOf(anchorAlbumInfoDataHolder.popNum);
        this.score = anchorAlbumInfoDataHolder.score;
    }

    public BAStoryTellingAlbumInfoDataHolder(BAStoryTellingRankingAlbumInfoDataHolder anchorAlbumInfoDataHolder){
        super();
        this.storyTellingInfo = anchorAlbumInfoDataHolder.storyTellingInfo;

        this.description = anchorAlbumInfoDataHolder.description;
        this.storyID = anchorAlbumInfoDataHolder.storyID;
        this.mediaName = anchorAlbumInfoDataHolder.mediaName;
        this.mediaTypeName = anchorAlbumInfoDataHolder.mediaTypeName;
        this.storyPicPath = anchorAlbumInfoDataHolder.storyPicPath;
        this.popNum = anchorAlbumInfoDataHolder.popNum;
        this.score = anchorAlbumInfoDataHolder.score;
    }
}
