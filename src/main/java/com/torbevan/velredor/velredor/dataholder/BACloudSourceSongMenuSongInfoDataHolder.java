/*
 * Wraps one song from a song menu's list, copying the album, duration and song identifiers into
 * string fields and taking the singer fields from the first entry of its "singer" array. The
 * JSONObject is held by reference, so tagging it with "mediaSrc" changes the object inside the
 * menu's songList as well.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceSongMenuSongInfoDataHolder
{
    public JSONObject songMenuSongInfo;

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


    public BACloudSourceSongMenuSongInfoDataHolder(JSONObject songMenuSongInfoObj)
    {
        songMenuSongInfo = songMenuSongInfoObj;
        albumID = songMenuSongInfoObj.optString("albumId");
        albumMID = songMenuSongInfoObj.optString("albumMid");
        albumName = songMenuSongInfoObj.optString("albumName");
        duration = songMenuSongInfoObj.optString("duration");
        // Only the first listed singer is kept. With an empty array, both ids become empty strings
        // and the name becomes a fixed placeholder literal.
        if(songMenuSongInfoObj.optJSONArray("singer").length() > 0)
        {
            singerID = songMenuSongInfoObj.optJSONArray("singer").optJSONObject(0).optString("id");
            singerMID = songMenuSongInfoObj.optJSONArray("singer").optJSONObject(0).optString("mid");
            singerName = songMenuSongInfoObj.optJSONArray("singer").optJSONObject(0).optString("name");
        }
        else
        {
            singerID = "";
            singerMID = "";
            singerName = "未知歌手";
        }
        songID = songMenuSongInfoObj.optString("songId");
        songMID = songMenuSongInfoObj.optString("songMid");
        songName = songMenuSongInfoObj.optString("songName");

        try
        {
            // Because put overwrites the key, building this holder repeatedly for the same entry
            // leaves one "mediaSrc" value. A failure is logged and does not stop construction.
            songMenuSongInfo.put("mediaSrc", "cloudMusic");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
