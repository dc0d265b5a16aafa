/*
 * Reads one lyric search entry: album fields, content, lyric, pubTime, first-singer fields,
 * duration and song fields each become a public string, and the JSON is kept in lyricItemInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACloudSourceSearchedSingerItemDataHolder {
    public String albumID=null;
    public String albumMID=null;
    public String albumName=null;

    public String content=null;

    public String lyric=null;

    public String publicTime=null;

    public String singerID=null;
    public String singerMID=null;
    public String singerName=null;

    public String songDuration=null;

    public String songID=null;
    public String songMID=null;
    public String songName=null;

    public JSONObject lyricItemInfo=null;

    public BACloudSourceSearchedSingerItemDataHolder(JSONObject lyricItemInfoObject){
        this.lyricItemInfo=lyricItemInfoObject;

        albumID=lyricItemInfo.optString("albumId");
        albumMID=lyricItemInfo.optString("albumMid");
        albumName=lyricItemInfo.optString("albumName");

        content=lyricItemInfo.optString("content");

        lyric=lyricItemInfo.optString("lyric");

        // publicTime is filled from the key pubTime.
        publicTime=lyricItemInfo.optString("pubTime");

        JSONArray singerList=lyricItemInfo.optJSONArray("singer");
        // Only the first singer of the array is used, even when several are listed.
        if(singerList.length()>0){
            singerID=singerList.optJSONObject(0).optString("id");
            singerMID=singerList.optJSONObject(0).optString("mid");
            singerName=singerList.optJSONObject(0).optString("name");
        }else{
            // With no singers the id becomes "0", the MID empty and the name a fixed placeholder
            // string, so none of the three is left null.
            singerID="0";
            singerMID="";
            singerName="未知歌手";
        }

        songDuration=lyricItemInfo.optString("songDuration");

        songID=lyricItemInfo.optString("songId");
        songMID=lyricItemInfo.optString("songMid");
        songName=lyricItemInfo.optString("songName");
    }

}
