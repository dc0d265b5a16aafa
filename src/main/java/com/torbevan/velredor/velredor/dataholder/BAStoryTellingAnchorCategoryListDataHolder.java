/*
 * Wraps an anchor-category response: the "sendId" and the entries of the "arg" object's
 * "mediaList" array. Entries are wrapped by index as BAStoryTellingAnchorCategoryInfoDataHolder.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingAnchorCategoryListDataHolder {
    private JSONObject anchorCategoryInfo;
    private JSONArray anchorCategoryList;

    public String sendID;

    public BAStoryTellingAnchorCategoryListDataHolder(JSONObject _anchorCategoryInfo) {
        super();
        this.anchorCategoryInfo = _anchorCategoryInfo;
        // The categories are read from "mediaList", not "categoryList". A missing array makes the
        // count call throw NullPointerException.
        this.anchorCategoryList = this.anchorCategoryInfo.optJSONObject("arg").optJSONArray("mediaList");

        this.sendID = this.anchorCategoryInfo.optString("sendId");
    }

    public int allCategoryListCount(){
        return this.anchorCategoryList.length();
    }

    public BAStoryTellingAnchorCategoryInfoDataHolder storyTellingCategoryInfoDataHolder(int _index){
        BAStoryTellingAnchorCategoryInfoDataHolder anchorCategoryInfoDataHolder = null;
        // With five categories, indexes 0 to 4 build a holder and any other index returns null.
        if (_index >= 0 && _index <= allCategoryListCount()-1){
            anchorCategoryInfoDataHolder = new BAStoryTellingAnchorCategoryInfoDataHolder(this.anchorCategoryList.optJSONObject(_index));
        }
        return anchorCategoryInfoDataHolder;
    }


}
