/*
 * Flattens a ranking response into one array. Every "arg.rankingList" group's "list" items are
 * copied in order, so the groups no longer matter to callers. The flattened entries can be read
 * all at once as a list, or one by index, as BAStoryTellingRankingInfoDataHolder. Another response
 * can be appended with combineStoryTellingListDataHolder.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAStoryTellingRankingListDataHolder {
    private JSONObject rankingInfo;
    private JSONArray rankingList;

    public String sendID;

    public BAStoryTellingRankingListDataHolder(JSONObject _rankingInfo) {
        super();
        this.rankingInfo  = _rankingInfo.optJSONObject("arg");
        this.sendID       = _rankingInfo.optString("sendId");
        // A fresh array is needed because items from several groups are merged into it.
        this.rankingList = new JSONArray();
        JSONArray rankingArray = _rankingInfo.optJSONObject("arg").optJSONArray("rankingList");

        // Group order and item order are both kept. Groups holding 2 and 3 items give five
        // entries: the first group's two come first, then the other three.
        for (int i=0;i<rankingArray.length();i++){
            JSONObject rankingObject = rankingArray.optJSONObject(i);
            JSONArray tempArray = rankingObject.optJSONArray("list");
            for (int j=0;j<tempArray.length();j++){
                // opt(j) copies each item reference as it stands, whatever its type.
                rankingList.put(tempArray.opt(j));
            }
        }


    }

    public int rankingListCount(){
        return this.rankingList.length();
    }

    /**
     * Builds a new holder for every entry on each call, so the returned list is rebuilt each time.
     */
    public ArrayList<BAStoryTellingRankingInfoDataHolder> rankingListDataHolder(){
        ArrayList<BAStoryTellingRankingInfoDataHolder> rankingInfoList = new ArrayList<>();
        for (int i=0;i<this.rankingList.length();i++){
            BAStoryTellingRankingInfoDataHolder storyTellingRankingInfoDataHolder =
            new BAStoryTellingRankingInfoDataHolder(this.rankingList.optJSONObject(i));
            rankingInfoList.add(storyTellingRankingInfoDataHolder);
        }
        return rankingInfoList;
    }

    public BAStoryTellingRankingInfoDataHolder rankingInfoDataHolderWithIndex(int _index){
        BAStoryTellingRankingInfoDataHolder storyTellingRankingInfoDataHolder = null;
        // Out-of-range indexes return null rather than throwing.
        if (_index >= 0 && _index <= rankingListCount()-1){
            storyTellingRankingInfoDataHolder = new BAStoryTellingRankingInfoDataHolder(this.rankingList.optJSONObject(_index));
        }
        return storyTellingRankingInfoDataHolder;
    }

    public JSONArray combineStoryTellingListDataHolder(BAStoryTellingRankingListDataHolder _dataHolder){
        // Replaces the flattened array, so count, list and index lookups all include the appended
        // rankings.
        this.rankingList = JSONTool.getInstance().combineJSONArray(this.rankingList,_dataHolder.rankingList);
        return this.rankingList;
    }


}
