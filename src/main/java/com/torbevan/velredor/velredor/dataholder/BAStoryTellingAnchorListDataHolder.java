/*
 * Wraps an anchor-list response: the "sendId", the "arg" object, the anchor array and "total".
 * Entries are wrapped by index as BAStoryTellingAnchorInfoDataHolder, and another page can be
 * appended with combineStoryTellingListDataHolder.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingAnchorListDataHolder {
    private JSONObject storyTellingInfo;
    private JSONArray  storyTellingList;

    public String sendID;
    public String totalCount;

    public BAStoryTellingAnchorListDataHolder(JSONObject _storyTellingInfo) {
        super();
        this.storyTellingInfo = _storyTellingInfo.optJSONObject("arg");
        this.storyTellingList = _storyTellingInfo.optJSONObject("arg").optJSONArray("mediaList");

        // Responses carry the anchors under "mediaList" or "list", and this handles both. If
        // neither is an array, the list stays null and storyTellingListCount throws
        // NullPointerException.
        if (this.storyTellingList==null){
            this.storyTellingList = _storyTellingInfo.optJSONObject("arg").optJSONArray("list");
        }

        this.totalCount = _storyTellingInfo.optJSONObject("arg").optString("total");

        this.sendID = _storyTellingInfo.optString("sendId");
    }

    public int storyTellingListCount(){
        return this.storyTellingList.length();
    }

    public BAStoryTellingAnchorInfoDataHolder storyTellingInfoDataHolderWithIndex(int _index){
        BAStoryTellingAnchorInfoDataHolder storyTellingInfoDataHolder = null;
        // Indexes outside 0..count-1 return null.
        if (_index >= 0 && _index <= storyTellingListCount()-1){
            storyTellingInfoDataHolder = new BAStoryTellingAnchorInfoDataHolder(this.storyTellingList.optJSONObject(_index));
        }
        return storyTellingInfoDataHolder;
    }

    public JSONArray combineStoryTellingListDataHolder(BAStoryTellingAnchorListDataHolder _dataHolder){
        // Later lookups use the combined array.
        this.storyTellingList = JSONTool.getInstance().combineJSONArray(this.storyTellingList,_dataHolder.storyTellingList);
        return this.storyTellingList;
    }
}
