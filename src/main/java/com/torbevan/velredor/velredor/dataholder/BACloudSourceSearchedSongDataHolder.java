/*
 * Holds one page of song search results: the constructor takes the list plus keyWord, curNum,
 * curPage and totalNum from arg and sendId from the top level. Items are wrapped per index, and
 * further pages are merged in through combineSearchedLyricInfo, whose argument is another song
 * holder.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSearchedSongDataHolder {

    private JSONArray searchedSongList=null;
    public String sendID=null;

    public String keyWord=null;
    public String curNum=null;
    public String curPage=null;
    public String totalNum=null;

    private JSONObject searchedSongInfo=null;

    public BACloudSourceSearchedSongDataHolder(JSONObject searchedSongInfoObject){
        this.searchedSongInfo=searchedSongInfoObject;

        searchedSongList=searchedSongInfo.optJSONObject("arg").optJSONArray("list");
        sendID=searchedSongInfo.optString("sendId");

        keyWord=searchedSongInfo.optJSONObject("arg").optString("keyWord");
        curNum=searchedSongInfo.optJSONObject("arg").optString("curNum");
        curPage=searchedSongInfo.optJSONObject("arg").optString("curPage");
        totalNum=searchedSongInfo.optJSONObject("arg").optString("totalNum");
    }

    public int searchedSongListCount(){
        return searchedSongList.length();
    }

    /**
     * Each valid call builds a new item holder, which also writes mediaSrc into that list element;
     * out-of-range indexes give null.
     */
    public BACloudSourceSearchedSongItemDataHolder searchedSongItemDataHolder(int indexID){
        if((indexID>=0)&&(indexID<searchedSongListCount())){
            return new BACloudSourceSearchedSongItemDataHolder(searchedSongList.optJSONObject(indexID));
        }else{
            return null;
        }
    }

    /**
     * curPage comes from the incoming page; keyWord, totalNum and sendID are left unchanged.
     */
    public void combineSearchedLyricInfo(BACloudSourceSearchedSongDataHolder searchedSongInfo){
        this.curPage=searchedSongInfo.searchedSongInfo.optJSONObject("arg").optString("curPage");
        // Uses both counts before the list is replaced, e.g. 30 loaded and 30 new give curNum
        // "60".
        this.curNum=String.valueOf(searchedSongListCount()+searchedSongInfo.searchedSongListCount());
        searchedSongList=JSONTool.getInstance().combineJSONArray(this.searchedSongList,searchedSongInfo.searchedSongList);
    }
}
