/*
 * Wraps a top-chart detail response: the "list" array of songs from its "arg" object and the
 * top-level "sendId". Songs become BACloudSourceTopSongInfoDataHolder objects all at once or by
 * index, each built fresh from the stored array.
 */
package com.torbevan.velredor.velredor.dataholder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceTopDetailDataHolder
{
    private JSONObject topDetailInfo;
    private JSONObject topDescribleInfo;

    public JSONArray topDetailSongList;
    public String sendID;


    public BACloudSourceTopDetailDataHolder(JSONObject jsonObj)
    {
        topDetailInfo = jsonObj;
        topDetailSongList = jsonObj.optJSONObject("arg").optJSONArray("list");
        sendID = jsonObj.optString("sendId");
    }


    public int topDetailListCount()
    {
        return topDetailSongList.length();
    }


    public ArrayList<BACloudSourceTopSongInfoDataHolder> topDetailListDataHolder()
    {
        ArrayList<BACloudSourceTopSongInfoDataHolder> songList = new ArrayList<BACloudSourceTopSongInfoDataHolder>();
        // Each wrapper's constructor writes "mediaSrc" into the matching object in
        // topDetailSongList, so the stored array is changed after the first call.
        for(int i = 0; i < topDetailListCount(); i ++)
        {
            JSONObject songObj = topDetailSongList.optJSONObject(i);
            songList.add(new BACloudSourceTopSongInfoDataHolder(songObj));
        }
        return songList;
    }


    public BACloudSourceTopSongInfoDataHolder topDetailSongInfoDataHolderWithIndex(int index)
    {
        // Indexes below 0, or at the count and beyond, return null.
        if(index >= 0 && index < topDetailListCount())
        {
            return new BACloudSourceTopSongInfoDataHolder(topDetailSongList.optJSONObject(index));
        }
        return null;
    }
}
