/*
 * Summarises one chart entry: its date, id and name, the "picurl" value passed through
 * JSONTool.decodeBase64, and the singer and song of up to the first three entries of its
 * "songList" array.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceTopInfoDataHolder
{
    public JSONObject topInfo;

    public String topDate;
    public String topID;
    public String topName;
    public String topInfoNo1Singer;
    public String topInfoNo1Song;
    public String topInfoNo2Singer;
    public String topInfoNo2Song;
    public String topInfoNo3Singer;
    public String topInfoNo3Song;
    public String topPic_Url;


    public BACloudSourceTopInfoDataHolder(JSONObject jsonObj)
    {
        topInfo = jsonObj;
        topDate = jsonObj.optString("date");
        topID = jsonObj.optString("id");
        topName = jsonObj.optString("name");
        // An exception from the decode is only logged. topPic_Url then stays null while the
        // remaining fields are still read.
        try
        {
            topPic_Url = JSONTool.decodeBase64(jsonObj.optString("picurl"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Positions past the array's length become empty text. For example, a two-song list fills
        // the first two singer and song pairs and leaves both third-place fields empty.
        int jsonArrayCount = jsonObj.optJSONArray("songList").length();
        topInfoNo1Singer = jsonArrayCount >= 1 ? jsonObj.optJSONArray("songList").optJSONObject(0).optString("singer") : "";
        topInfoNo1Song = jsonArrayCount >= 1 ? jsonObj.optJSONArray("songList").optJSONObject(0).optString("song") : "";
        topInfoNo2Singer = jsonArrayCount >= 2 ? jsonObj.optJSONArray("songList").optJSONObject(1).optString("singer") : "";
        topInfoNo2Song = jsonArrayCount >= 2 ? jsonObj.optJSONArray("songList").optJSONObject(1).optString("song") : "";
        topInfoNo3Singer = jsonArrayCount >= 3 ? jsonObj.optJSONArray("songList").optJSONObject(2).optString("singer") : "";
        topInfoNo3Song = jsonArrayCount >= 3 ? jsonObj.optJSONArray("songList").optJSONObject(2).optString("song") : "";
    }
}
