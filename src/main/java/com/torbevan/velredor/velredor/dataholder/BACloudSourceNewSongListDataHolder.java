/*
 * Holds a new-song listing: the constructor pulls the songList array from arg and sendId from the
 * top level. Callers either convert the whole array at once with newSongListDataHolder or build
 * one holder at a time by index.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceNewSongListDataHolder {
    private JSONObject newSongListInfo=null;
    private String sendID=null;

    public JSONArray newSongList=null;

    public BACloudSourceNewSongListDataHolder(JSONObject newSongListObject){
        newSongListInfo=newSongListObject;
        newSongList=newSongListInfo.optJSONObject("arg").optJSONArray("songList");
        sendID=newSongListInfo.optString("sendId");
    }

    public int newSongListCount(){
        return newSongList.length();
    }

    /**
     * Creates new holders on every call, one per array element in order; an empty array gives an
     * empty list. Each holder tags its element with mediaSrc.
     */
    public ArrayList<BACloudSourceNewSongInfoDataHolder> newSongListDataHolder(){
        ArrayList<BACloudSourceNewSongInfoDataHolder> listDataHolderArray=new ArrayList<BACloudSourceNewSongInfoDataHolder>();
        for(int i=0;i<newSongList.length();i++){
            JSONObject songInfoObject=newSongList.optJSONObject(i);
            BACloudSourceNewSongInfoDataHolder songInfoDataHolder=new BACloudSourceNewSongInfoDataHolder(songInfoObject);
            listDataHolderArray.add(songInfoDataHolder);
        }
        return listDataHolderArray;
    }

    /**
     * Returns null for any index outside 0..count-1 rather than throwing.
     */
    public BACloudSourceNewSongInfoDataHolder newSongDataHolderWithIndex(int indexID){
        if((indexID>=0)&&(indexID<newSongListCount())){
            return new BACloudSourceNewSongInfoDataHolder(newSongList.optJSONObject(indexID));
        }else{
            return null;
        }
    }
}
