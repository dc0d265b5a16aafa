/*
 * Wraps a search reply: the constructor pulls the mediaList array from arg and the top-level
 * sendId. Items are then read one at a time by index as searched-item holders.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingSearchedDataHolder {
    private JSONArray storyTellingList;
    private JSONObject searchedInfo;

    public String sendID;

    public BAStoryTellingSearchedDataHolder(JSONObject searchedInfo) {
        this.searchedInfo = searchedInfo;
        this.storyTellingList = this.searchedInfo.optJSONObject("arg").optJSONArray("mediaList");
        this.sendID = this.searchedInfo.optString("sendId");
    }

    public int storyTellingListCount() {
        int count = 0;
        // A missing mediaList leaves the field null, so length() throws and the count falls back
        // to 0.
        try {
            count = this.storyTellingList.length();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    public BAStoryTellingSearchedItemDataHolder searchedItemDataHolderWithIndex(int index) {
        // When the count is 0, every index returns null. Otherwise only 0..count-1 build a new
        // item holder.
        return ((index < 0) || (index >= this.storyTellingListCount())) ? null : new BAStoryTellingSearchedItemDataHolder(this.storyTellingList.optJSONObject(index));
    }
}
