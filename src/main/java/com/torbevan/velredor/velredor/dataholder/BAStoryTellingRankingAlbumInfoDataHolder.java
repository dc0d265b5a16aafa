/*
 * Flattens one ranking album entry into string fields with the same names as
 * BAStoryTellingAlbumInfoDataHolder, whose converting constructor copies them across. Entries come
 * either from raw JSON or from an anchor album holder.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingRankingAlbumInfoDataHolder {
    public JSONObject storyTellingInfo;

    public String description;
    public String storyID;
    public String mediaName;
    public String mediaTypeName;
    public String storyPicPath;
    public String popNum;
    public String score;

    public BAStoryTellingRankingAlbumInfoDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingInfo = _storyTellingInfo;

        this.description = this.storyTellingInfo.optString("description");
        this.storyID = this.storyTellingInfo.optString("id");
        this.mediaName = this.storyTellingInfo.optString("mediaName");
        this.mediaTypeName = this.storyTellingInfo.optString("mediaTypeName");
        // The picture value is kept as read, with no decodeBase64 step.
        this.storyPicPath = this.storyTellingInfo.optString("pic");
        this.popNum = this.storyTellingInfo.optString("popNum");
        this.score = this.storyTellingInfo.optString("score");
    }

    public BAStoryTellingRankingAlbumInfoDataHolder(BAStoryTellingAnchorAlbumInfoDataHolder anchorAlbumInfoDataHolder){
        super();
        this.storyTellingInfo = anchorAlbumInfoDataHolder.anchorAlbumInfo;

        this.description = anchorAlbumInfoDataHolder.description;
        // The int id and popNum become text, so missing values show as "0".
        this.storyID = String.valueOf(anchorAlbumInfoDataHolder.id);
        this.mediaName = anchorAlbumInfoDataHolder.mediaName;
        this.mediaTypeName = anchorAlbumInfoDataHolder.mediaTypeName;
        this.storyPicPath = anchorAlbumInfoDataHolder.pic;
        this.popNum = String.valueOf(anchorAlbumInfoDataHolder.popNum);
        this.score = anchorAlbumInfoDataHolder.score;
    }
}
