/*
 * Wraps one album-list response: the "sendId" plus an "arg" object whose "mediaList" array holds
 * the albums. Callers read the count and wrap single entries by index as
 * BAStoryTellingAlbumInfoDataHolder. combineStoryTellingListDataHolder appends another page's list
 * through JSONTool. The second constructor takes over a ranking album holder's fields so both
 * kinds of list can be handled the same way.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingAlbumDataHolder {
    private JSONObject storyTellingInfo;
    private JSONArray  storyTellingList;

    public String sendID;
    public String totalCount;

    public BAStoryTellingAlbumDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingInfo = _storyTellingInfo;
        this.storyTellingList = this.storyTellingInfo.optJSONObject("arg").optJSONArray("mediaList");
        this.totalCount = this.storyTellingInfo.optJSONObject("arg").optString("total");

        // optString gives "" for a missing key. A response without "total" therefore falls back to
        // "totalCount", and totalCount is "" when both keys are absent.
        if (totalCount == null || totalCount.isEmpty()){
            this.totalCount = this.storyTellingInfo.optJSONObject("arg").optString("totalCount");
        }

        this.sendID = this.storyTellingInfo.optString("sendId");
    }

    /**
     * Copies the other holder's references, not the JSON contents.
     */
    public BAStoryTellingAlbumDataHolder(BAStoryTellingRankingAlbumDataHolder _storyTellingInfo){
        super();
        this.storyTellingInfo = _storyTellingInfo.storyTellingInfo;
        this.storyTellingList = _storyTellingInfo.storyTellingList;
        this.totalCount = _storyTellingInfo.totalCount;
        this.sendID     = _storyTellingInfo.sendID;
    }

    public int storyTellingListCount(){
        return this.storyTellingList.length();
    }

    public BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolderWithIndex(int _index){
        BAStoryTellingAlbumInfoDataHolder storyTellingInfoDataHolder = null;
        // Indexes outside 0..count-1 return null instead of throwing; with three albums, index 3
        // gives null.
        if (_index >= 0 && _index <= storyTellingListCount()-1){
            storyTellingInfoDataHolder = new BAStoryTellingAlbumInfoDataHolder(this.storyTellingList.optJSONObject(_index));
        }
        return storyTellingInfoDataHolder;
    }

    public JSONArray combineStoryTellingListDataHolder(BAStoryTellingAlbumDataHolder _dataHolder){
        // The held list is replaced by the combined array, so later counts and index lookups see
        // both pages.
        this.storyTellingList = JSONTool.getInstance().combineJSONArray(this.storyTellingList,_dataHolder.storyTellingList);
        return this.storyTellingList;
    }
}
