/*
 * Holds one page of album search results: the constructor copies the list and the keyWord, curNum,
 * curPage and totalNum paging strings out of arg, and sendId from the top level.
 * combineSearchedAlbumInfo folds a later page into this holder.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSearchedAlbumDataHolder {

    private JSONArray searchedAlbumList=null;
    public String sendID=null;

    public String keyWord=null;
    public String curNum=null;
    public String curPage=null;
    public String totalNum=null;

    private JSONObject searchedAlbumInfo=null;

    public BACloudSourceSearchedAlbumDataHolder(JSONObject searchedAlbumInfoObject){
        this.searchedAlbumInfo=searchedAlbumInfoObject;

        searchedAlbumList=searchedAlbumInfo.optJSONObject("arg").optJSONArray("list");
        sendID=searchedAlbumInfo.optString("sendId");

        keyWord=searchedAlbumInfo.optJSONObject("arg").optString("keyWord");
        curNum=searchedAlbumInfo.optJSONObject("arg").optString("curNum");
        curPage=searchedAlbumInfo.optJSONObject("arg").optString("curPage");
        totalNum=searchedAlbumInfo.optJSONObject("arg").optString("totalNum");
    }

    public int searchedAlbumListCount(){
        return searchedAlbumList.length();
    }

    /**
     * Returns null for indexes outside 0..count-1; valid ones get a new item holder on each call.
     */
    public BACloudSourceSearchedAlbumItemDataHolder searchedAlbumItemDataHolder(int indexID){
        if((indexID>=0)&&(indexID<searchedAlbumListCount())){
            return new BACloudSourceSearchedAlbumItemDataHolder(searchedAlbumList.optJSONObject(indexID));
        }else{
            return null;
        }
    }

    /**
     * curPage is taken from the other page's raw arg, while keyWord and totalNum stay as they
     * were.
     */
    public void combineSearchedAlbumInfo(BACloudSourceSearchedAlbumDataHolder searchedAlbumInfo){
        this.curPage=searchedAlbumInfo.searchedAlbumInfo.optJSONObject("arg").optString("curPage");
        // Counted before the list is replaced below, so it sums the two sizes as they were: 20
        // loaded plus 20 new gives "40".
        this.curNum=String.valueOf(searchedAlbumListCount()+searchedAlbumInfo.searchedAlbumListCount());
        searchedAlbumList=JSONTool.getInstance().combineJSONArray(this.searchedAlbumList,searchedAlbumInfo.searchedAlbumList);
    }
}
