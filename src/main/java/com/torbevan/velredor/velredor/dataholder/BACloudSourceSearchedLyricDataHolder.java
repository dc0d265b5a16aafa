/*
 * Holds one page of lyric search results in the same shape as the album and song search holders:
 * the list and paging strings come from arg, items are built per index, and
 * combineSearchedLyricInfo folds a later page in.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSearchedLyricDataHolder {

    private JSONArray searchedLyricList=null;
    public String sendID=null;

    public String keyWord=null;
    public String curNum=null;
    public String curPage=null;
    public String totalNum=null;

    private JSONObject searchedLyricInfo=null;

    public BACloudSourceSearchedLyricDataHolder(JSONObject searchedLyricInfoObject){
        this.searchedLyricInfo=searchedLyricInfoObject;

        searchedLyricList=searchedLyricInfo.optJSONObject("arg").optJSONArray("list");
        sendID=searchedLyricInfo.optString("sendId");

        keyWord=searchedLyricInfo.optJSONObject("arg").optString("keyWord");
        curNum=searchedLyricInfo.optJSONObject("arg").optString("curNum");
        curPage=searchedLyricInfo.optJSONObject("arg").optString("curPage");
        totalNum=searchedLyricInfo.optJSONObject("arg").optString("totalNum");
    }

    public int searchedLyricListCount(){
        return searchedLyricList.length();
    }

    /**
     * Each entry is wrapped in BACloudSourceSearchedSingerItemDataHolder, the class that reads the
     * lyric, content and song fields; out-of-range indexes give null.
     */
    public BACloudSourceSearchedSingerItemDataHolder searchedLyricItemDataHolder(int indexID){
        if((indexID>=0)&&(indexID<searchedLyricListCount())){
            return new BACloudSourceSearchedSingerItemDataHolder(searchedLyricList.optJSONObject(indexID));
        }else{
            return null;
        }
    }

    /**
     * curPage follows the incoming page while keyWord, totalNum and sendID keep this holder's
     * values.
     */
    public void combineSearchedLyricInfo(BACloudSourceSearchedLyricDataHolder searchedLyricInfo){
        this.curPage=searchedLyricInfo.searchedLyricInfo.optJSONObject("arg").optString("curPage");
        // Summed before searchedLyricList is replaced, so both sizes are the pre-merge ones: 10
        // and 10 give "20".
        this.curNum=String.valueOf(searchedLyricListCount()+searchedLyricInfo.searchedLyricListCount());
        searchedLyricList=JSONTool.getInstance().combineJSONArray(this.searchedLyricList,searchedLyricInfo.searchedLyricList);
    }
}
