/*
 * Wraps one entry of a new-song list, copying album, duration, first-singer and song fields into
 * public strings and keeping the JSON in songInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceNewSongInfoDataHolder {

    public String songID;
    public String songMID;
    public String songName;

    public String singerID;
    public String singerMID;
    public String singerName;

    public String albumID;
    public String albumMID;
    public String albumName;

    public String duration;

    public JSONObject songInfo=null;

    public BACloudSourceNewSongInfoDataHolder(JSONObject songInfoOBJ){
        songInfo=songInfoOBJ;

        albumID=songInfo.optString("albumId");
        albumMID=songInfo.optString("albumMid");
        albumName=songInfo.optString("albumName");

        duration=songInfo.optString("duration");

        // With an empty singer array the singer fields become empty strings and singerMID the
        // literal "0000"; otherwise only the first singer is read.
        if(songInfo.optJSONArray("singer").length()<1){
            singerID="";
            singerMID="0000";
            singerName="";
        }else{
            singerID=songInfo.optJSONArray("singer").optJSONObject(0).optString("id");
            singerMID=songInfo.optJSONArray("singer").optJSONObject(0).optString("mid");
            singerName=songInfo.optJSONArray("singer").optJSONObject(0).optString("name");
        }

        songID=songInfo.optString("songId");
        // The song MID comes from the key "mid", not "songMid" as in the category song holder.
        songMID=songInfo.optString("mid");
        songName=songInfo.optString("songName");

        try{
            // mediaSrc is written into the caller's own object, so the list element it came from
            // is tagged too; a failure is only printed.
            songInfo.put("mediaSrc","cloudMusic");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
