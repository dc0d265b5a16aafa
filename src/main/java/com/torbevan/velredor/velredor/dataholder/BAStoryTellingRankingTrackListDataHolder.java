/*
 * Wraps a ranking reply whose arg object holds a mediaList array and a totalCount, plus a
 * top-level sendId, all read once in the constructor. Callers walk the list by index, and later
 * pages can be merged in so that following index calls see the longer list.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingRankingTrackListDataHolder {
    public JSONArray storyTellingList;
    public JSONObject storyTellingInfo;

    public String totalCount;
    public String sendID;

    public BAStoryTellingRankingTrackListDataHolder(JSONObject storyTellingInfo) {
        this.storyTellingInfo = storyTellingInfo;
        // Expects an arg object, because optJSONObject returns null without one and the chained
        // call would then throw.
        this.storyTellingList = storyTellingInfo.optJSONObject("arg").optJSONArray("mediaList");
        this.totalCount = this.storyTellingInfo.optJSONObject("arg").optString("totalCount");
        this.sendID = this.storyTellingInfo.optString("sendId");
    }

    public int storyTellingListCount() {
        return this.storyTellingList.length();
    }

    public BAStoryTellingSongInfoDataHolder storyTellingInfoDataHolderWithIndex(int index) {
        // Indexes outside 0..count-1 give null; with 3 entries, -1 and 3 both return null. Each
        // call builds a new song holder.
        return ((index < 0) || (index >= this.storyTellingListCount())) ? null : new BAStoryTellingSongInfoDataHolder(this.storyTellingList.optJSONObject(index));
    }

    public JSONArray combineStoryTellingListDataHolder(BAStoryTellingRankingTrackListDataHolder dataHolder) {
        // The list becomes whatever JSONTool.combineJSONArray returns for both lists. totalCount
        // and sendID keep this holder's own values.
        this.storyTellingList = JSONTool.getInstance().combineJSONArray(this.storyTellingList, dataHolder.storyTellingList);
        return  this.storyTellingList;
    }

}
