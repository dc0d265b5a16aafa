/*
 * Wraps a ranking album response: the "sendId", the "arg" object's "list" array and "total".
 * Entries are wrapped by index as BAStoryTellingRankingAlbumInfoDataHolder. The fields are public
 * because BAStoryTellingAlbumDataHolder's converting constructor reads them directly.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingRankingAlbumDataHolder {
    public JSONObject storyTellingInfo;
    public JSONArray  storyTellingList;

    public String totalCount;
    public String sendID;

    public BAStoryTellingRankingAlbumDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingInfo = _storyTellingInfo;
        // Ranking albums sit under "list", where album lists use "mediaList".
        this.storyTellingList = this.storyTellingInfo.optJSONObject("arg").optJSONArray("list");
        this.totalCount = this.storyTellingInfo.optJSONObject("arg").optString("total");

        this.sendID = this.storyTellingInfo.optString("sendId");
    }

    public int storyTellingListCount(){
        return this.storyTellingList.length();
    }

    public BAStoryTellingRankingAlbumInfoDataHolder storyTellingInfoDataHolderWithIndex(int _index){
        BAStoryTellingRankingAlbumInfoDataHolder storyTellingInfoDataHolder = null;
        // An index equal to the count, or a negative one, returns null.
        if (_index >= 0 && _index <= storyTellingListCount()-1){
            storyTellingInfoDataHolder = new BAStoryTellingRankingAlbumInfoDataHolder(this.storyTellingList.optJSONObject(_index));
        }
        return storyTellingInfoDataHolder;
    }

    public JSONArray combineStoryTellingListDataHolder(BAStoryTellingRankingAlbumDataHolder _dataHolder){
        // Replaces the held array, so BAStoryTellingAlbumDataHolder built from this holder
        // afterwards sees the combined list.
        this.storyTellingList = JSONTool.getInstance().combineJSONArray(this.storyTellingList,_dataHolder.storyTellingList);
        return this.storyTellingList;
    }

}
