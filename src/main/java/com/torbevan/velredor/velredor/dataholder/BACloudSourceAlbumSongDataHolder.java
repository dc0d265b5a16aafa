/*
 * Reads one song entry of an album list into string fields, taking singer data from the first
 * element of the "singer" array. With an empty array, the singer IDs become "" and the name
 * becomes "未知歌手". It then tags the same JSON object with mediaSrc "cloudMusic".
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONObject;

public class BACloudSourceAlbumSongDataHolder {
    public JSONObject albumSongInfo;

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

    public BACloudSourceAlbumSongDataHolder(JSONObject songJSONObject) {
        albumSongInfo = songJSONObject;
        albumID = songJSONObject.optString("albumId");
        albumMID = songJSONObject.optString("albumMid");
        albumName = songJSONObject.optString("albumName");
        duration = songJSONObject.optString("duration");
        // Requires "singer" to be a JSON array, since length() is called on optJSONArray's result.
        // Only index 0 is used when there are several singers.
        if (songJSONObject.optJSONArray("singer").length() > 0) {
            singerID = songJSONObject.optJSONArray("singer").optJSONObject(0).optString("id");
            singerMID = songJSONObject.optJSONArray("singer").optJSONObject(0).optString("mid");
            singerName = songJSONObject.optJSONArray("singer").optJSONObject(0).optString("name");
        } else {
            singerID = "";
            singerMID = "";
            singerName = "未知歌手";
        }
        songID = songJSONObject.optString("songId");
        songMID = songJSONObject.optString("songMid");
        songName = songJSONObject.optString("songName", "");
        try {
            // Writes into the caller's JSONObject, since albumSongInfo is the same reference. The
            // try is needed because org.json's put declares JSONException.
            albumSongInfo.put("mediaSrc", "cloudMusic");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
