/*
 * Reads one song search result into public album, first-singer, duration and song strings, keeping
 * the JSON in songItemInfo and tagging it with mediaSrc.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSearchedSongItemDataHolder {
    public String albumID=null;
    public String albumMID=null;
    public String albumName=null;

    public String singerID=null;
    public String singerMID=null;
    public String singerName=null;

    public String songDuration=null;

    public String songID=null;
    public String songMID=null;
    public String songName=null;

    public JSONObject songItemInfo=null;

    public BACloudSourceSearchedSongItemDataHolder(JSONObject songItemInfoObject){
        this.songItemInfo=songItemInfoObject;

        albumID=songItemInfo.optString("albumId");
        albumMID=songItemInfo.optString("albumMid");
        albumName=songItemInfo.optString("albumName");

        // Only element 0 of the singer array is read.
        JSONArray singerList=songItemInfo.optJSONArray("singer");
        if(singerList.length()>0){
            singerID=singerList.optJSONObject(0).optString("id");
            singerMID=singerList.optJSONObject(0).optString("mid");
            singerName=singerList.optJSONObject(0).optString("name");
        }else{
            // An empty singer array yields id "0", an empty MID and a fixed placeholder name
            // instead of blanks.
            singerID="0";
            singerMID="";
            singerName="未知歌手";
        }

        songDuration=songItemInfo.optString("songDuration");

        songID=songItemInfo.optString("songId");
        songMID=songItemInfo.optString("songMid");
        songName=songItemInfo.optString("songName");

        try{
            // The put writes into the same object the caller passed, so the search list entry
            // itself carries mediaSrc afterwards; a failure is only printed.
            songItemInfo.put("mediaSrc","cloudMusic");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
