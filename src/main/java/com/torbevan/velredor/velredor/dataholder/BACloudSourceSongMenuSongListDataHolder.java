/*
 * Wraps a song-menu detail response, reading the menu's id, description, picture, creation time
 * and name from its "arg" object, along with the "list" of songs. songItemDataHolderAtIndex turns
 * one list entry into a BACloudSourceSongMenuSongInfoDataHolder.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSongMenuSongListDataHolder
{
    public JSONArray songList = new JSONArray();

    public String dissID = "";
    public String cTime = "";
    public String desc = "";
    public String dissName = "";
    public String dissPic = "";


    public BACloudSourceSongMenuSongListDataHolder(JSONObject jsonObj)
    {
        // If "arg" is absent, the first read throws, so every field keeps its empty default,
        // including an empty songList.
        try
        {
            dissID = jsonObj.optJSONObject("arg").optString("dissId");
            desc = jsonObj.optJSONObject("arg").optString("desc");
            dissPic = jsonObj.optJSONObject("arg").optString("dissPic");
            cTime = jsonObj.optJSONObject("arg").optString("ctime");
            dissName = jsonObj.optJSONObject("arg").optString("dissName");
            songList = jsonObj.optJSONObject("arg").optJSONArray("list");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public BACloudSourceSongMenuSongInfoDataHolder songItemDataHolderAtIndex(int index)
    {
        // Indexes outside the list and exceptions from the song constructor both give null.
        if(index >= 0 && index < songList.length())
        {
            try
            {
                return new BACloudSourceSongMenuSongInfoDataHolder(songList.optJSONObject(index));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
}
