/*
 * Wraps one song entry of a category song list: the constructor copies album, duration,
 * first-singer and song fields out of the JSON into public strings, keeping the JSON itself in
 * categorySongInfo. A missing key gives an empty string.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceCategorySongInfoDataHolder {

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

    public JSONObject categorySongInfo=null;

    public BACloudSourceCategorySongInfoDataHolder(JSONObject categorySongInfoObj ){
        categorySongInfo=categorySongInfoObj;

        albumID=categorySongInfo.optString("albumId");
        albumMID=categorySongInfo.optString("albumMid");
        albumName=categorySongInfo.optString("albumName");

        duration=categorySongInfo.optString("duration");

        // Only the first element of the singer array is read; with an empty array the singer
        // fields become two empty strings and the literal "0000" for singerMID.
        if(categorySongInfo.optJSONArray("singer").length()<1){
            singerID="";
            singerMID="0000";
            singerName="";
        }else{
            singerID=categorySongInfo.optJSONArray("singer").optJSONObject(0).optString("id");
            singerMID=categorySongInfo.optJSONArray("singer").optJSONObject(0).optString("mid");
            singerName=categorySongInfo.optJSONArray("singer").optJSONObject(0).optString("name");
        }

        songID=categorySongInfo.optString("songId");
        songMID=categorySongInfo.optString("songMid");
        songName=categorySongInfo.optString("songName");

        try{
            // Writes mediaSrc into the same object held in categorySongInfo, so the caller's JSON
            // carries the tag as well; a failure is only printed.
            categorySongInfo.put("mediaSrc","cloudMusic");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
