/*
 * Wraps one song from a chart's detail list, copying the album, duration and song identifiers into
 * string fields and taking the singer fields from the first entry of its "singer" array. The
 * object is stored by reference, so the "mediaSrc" tag added at the end shows up in the caller's
 * JSON too.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceTopSongInfoDataHolder
{
    public JSONObject topSongInfo;


    public String albumID;
    public String albumMID;
    public String albumName;
    public String duration;
    public String singerID;
    public String singerMID;
    public String singerName;
    public String songID;
    public String songMID;
    public String songName;


    public BACloudSourceTopSongInfoDataHolder(JSONObject jsonObj)
    {
        topSongInfo = jsonObj;
        albumID = jsonObj.optString("albumId");
        albumMID = jsonObj.optString("albumMid");
        albumName = jsonObj.optString("albumName");
        duration = jsonObj.optString("duration");
        // Later singers are ignored. An empty array gives empty ids and a fixed placeholder name.
        if(jsonObj.optJSONArray("singer").length() > 0)
        {
            singerID = jsonObj.optJSONArray("singer").optJSONObject(0).optString("id");
            singerMID = jsonObj.optJSONArray("singer").optJSONObject(0).optString("mid");
            singerName = jsonObj.optJSONArray("singer").optJSONObject(0).optString("name");
        }
        else
        {
            singerID = "";
            singerMID = "";
            singerName = "未知歌手";
        }
        songID = jsonObj.optString("songId");
        songMID = jsonObj.optString("songMid");
        songName = jsonObj.optString("songName");

        try
        {
            // put overwrites the same key on repeated construction over one object. Any exception
            // is only printed, and the holder is still returned complete.
            topSongInfo.put("mediaSrc", "cloudMusic");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
