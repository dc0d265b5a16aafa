/*
 * Copies one search-result item's JSON fields into public strings when it is constructed. Every
 * field except the picture is read with optString, so a missing key yields an empty string.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BAStoryTellingSearchedItemDataHolder {
    public JSONObject itemInfo;

    public String announcer;
    public String description;
    public String itemID;
    public String mediaName;
    public String mediaTypeName;
    public String picPath;
    public String popNum;
    public String score;

    public BAStoryTellingSearchedItemDataHolder(JSONObject itemInfo) {
        this.itemInfo = itemInfo;
        this.announcer = this.itemInfo.optString("announcer");
        this.description = this.itemInfo.optString("description");
        this.itemID = this.itemInfo.optString("id");
        this.mediaName = this.itemInfo.optString("mediaName");
        this.mediaTypeName = this.itemInfo.optString("mediaTypeName");
        // The pic value is run through JSONTool.decodeBase64. Any exception from that call leaves
        // picPath empty instead of failing the whole item.
        try {
            this.picPath = JSONTool.decodeBase64(this.itemInfo.optString("pic"));
        } catch (Exception e) {
            this.picPath = "";
        }
        this.popNum = this.itemInfo.optString("popNum");
        this.score = this.itemInfo.optString("score");
    }
}
