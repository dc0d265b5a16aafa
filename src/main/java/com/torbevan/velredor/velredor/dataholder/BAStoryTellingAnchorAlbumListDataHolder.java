/*
 * Wraps an anchor's album-list response: the "sendId", the "arg" object, its "mediaList" array and
 * "total". Entries are wrapped by index as BAStoryTellingAnchorAlbumInfoDataHolder. Further pages
 * are appended with combineStoryTellingListDataHolder.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingAnchorAlbumListDataHolder {
    /**
     * Holds the "arg" object rather than the whole response.
     */
    private JSONObject storyTellingAlbumInfo;
    private JSONArray  storyTellingAlbumList;

    public String sendID;
    public String totalCount;

    public BAStoryTellingAnchorAlbumListDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingAlbumInfo = _storyTellingInfo.optJSONObject("arg");
        this.storyTellingAlbumList = _storyTellingInfo.optJSONObject("arg").optJSONArray("mediaList");
        // There is no "totalCount" fallback here, so a missing "total" leaves totalCount "".
        this.totalCount = _storyTellingInfo.optJSONObject("arg").optString("total");

        this.sendID = _storyTellingInfo.optString("sendId");
    }

    public int storyTellingListCount(){
        return this.storyTellingAlbumList.length();
    }

    public BAStoryTellingAnchorAlbumInfoDataHolder storyTellingInfoDataHolderWithIndex(int _index){
        BAStoryTellingAnchorAlbumInfoDataHolder storyTellingInfoDataHolder = null;
        // Valid indexes run from 0 to count-1, and any other index gives null.
        if (_index >= 0 && _index <= storyTellingListCount()-1){
            storyTellingInfoDataHolder = new BAStoryTellingAnchorAlbumInfoDataHolder(this.storyTellingAlbumList.optJSONObject(_index));
        }
        return storyTellingInfoDataHolder;
    }

    public JSONArray combineStoryTellingListDataHolder(BAStoryTellingAnchorAlbumListDataHolder _dataHolder){
        // Replaces the held list, so count and lookups include the appended page afterwards.
        this.storyTellingAlbumList =
                JSONTool.getInstance().combineJSONArray(this.storyTellingAlbumList,_dataHolder.storyTellingAlbumList);
        return this.storyTellingAlbumList;
    }
}
