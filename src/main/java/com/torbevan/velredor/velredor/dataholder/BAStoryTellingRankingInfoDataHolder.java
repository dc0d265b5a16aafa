/*
 * Reads one ranking entry's identifiers, title, subtitle and picture. It also takes the titles of
 * up to the first three items in its "firstKResults" array.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BAStoryTellingRankingInfoDataHolder {
    public JSONObject rankingInfo;

    public String     categoryId;
    public String     contentType;
    public String     rankingtitle;
    public String     rankingSubTitle;
    public String     rankingPic_Url;
    public String     rankingListId;
    public String     rankingInfoNo1Title;
    public String     rankingInfoNo2Title;
    public String     rankingInfoNo3Title;


    public BAStoryTellingRankingInfoDataHolder(JSONObject _rankingInfo) {
        super();
        this.rankingInfo = _rankingInfo;

        this.categoryId   = rankingInfo.optString("categoryId");
        this.contentType = rankingInfo.optString("contentType");
        this.rankingtitle = rankingInfo.optString("title");
        this.rankingSubTitle = rankingInfo.optString("subtitle");
        this.rankingPic_Url = rankingInfo.optString("pic");
        this.rankingListId   = rankingInfo.optString("rankingListId");
        // Expects "firstKResults" to be present. Without it, length() is called on null and the
        // constructor throws NullPointerException.
        int allTracksCount = rankingInfo.optJSONArray("firstKResults").length();
        // Each title slot is filled only if the array reaches that position. With two results, the
        // first and second titles are set and the third is "".
        if (allTracksCount >= 1) {
            this.rankingInfoNo1Title = rankingInfo.optJSONArray("firstKResults").optJSONObject(0).optString("title");
        }else {
            this.rankingInfoNo1Title = "";
        }
        if (allTracksCount >= 2){
            this.rankingInfoNo2Title = rankingInfo.optJSONArray("firstKResults").optJSONObject(1).optString("title");
        }else{
            this.rankingInfoNo2Title = "";
        }
        if (allTracksCount >= 3){
            this.rankingInfoNo3Title = rankingInfo.optJSONArray("firstKResults").optJSONObject(2).optString("title");
        }else{
            this.rankingInfoNo3Title = "";
        }


    }
}
