/*
 * Wraps a singer song-list response, keeping the "list" array and "total" from its "arg" object
 * plus the top-level "sendId". Entries become BACloudSourceSingerSongInfoDataHolder objects all at
 * once or by index. combineSingerSongList merges another holder's list into this one, and every
 * later count and lookup uses the merged array.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSingerSongListDataHolder
{
    private JSONObject singerSongInfo;

    public JSONArray singerSongList;
    public String sendID;
    public String totalSong;


    public BACloudSourceSingerSongListDataHolder(JSONObject jsonObj)
    {
        singerSongInfo = jsonObj;
        singerSongList = jsonObj.optJSONObject("arg").optJSONArray("list");
        sendID = jsonObj.optString("sendId");
        // totalSong is the response's own text and is never recalculated, so after a merge it can
        // differ from singerSongListCount.
        totalSong = jsonObj.optJSONObject("arg").optString("total");
    }


    public int singerSongListCount()
    {
        return singerSongList.length();
    }


    public ArrayList<BACloudSourceSingerSongInfoDataHolder> singerSongListDataHolder()
    {
        ArrayList<BACloudSourceSingerSongInfoDataHolder> songList = new ArrayList<BACloudSourceSingerSongInfoDataHolder>();
        // Each call builds fresh wrappers, and each constructor writes "mediaSrc" into the
        // matching object inside singerSongList.
        for(int i = 0; i < singerSongListCount(); i ++)
        {
            JSONObject songObj = singerSongList.optJSONObject(i);
            songList.add(new BACloudSourceSingerSongInfoDataHolder(songObj));
        }
        return songList;
    }


    public BACloudSourceSingerSongInfoDataHolder singerSongInfoDataHolderWithIndex(int index)
    {
        // Out-of-range indexes give null rather than an exception, for example -1 or an index
        // equal to the list length.
        if(index >= 0 && index < singerSongListCount())
        {
            return new BACloudSourceSingerSongInfoDataHolder(singerSongList.optJSONObject(index));
        }
        return null;
    }

    /**
     * Only the other holder's list is used. sendID and totalSong keep this holder's values.
     */
    public void combineSingerSongList(BACloudSourceSingerSongListDataHolder singerSongListDataHolder)
    {
        singerSongList = JSONTool.getInstance().combineJSONArray(this.singerSongList, singerSongListDataHolder.singerSongList);
    }
}
