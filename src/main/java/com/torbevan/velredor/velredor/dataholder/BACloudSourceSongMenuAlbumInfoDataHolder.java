/*
 * Reads one song-menu album entry into string fields that start as empty text, with listenNum
 * starting as "0". The "imgUrl" value is passed through JSONTool.decodeBase64.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceSongMenuAlbumInfoDataHolder
{
    public JSONObject albumInfo = new JSONObject();

    public String createTime = "";
    public String dissID = "";
    public String dissName = "";
    public String imageUrl = "";
    public String introduction = "";
    public String listenNum = "0";
    public String score = "";


    public BACloudSourceSongMenuAlbumInfoDataHolder(JSONObject jsonObj)
    {
        // Fields are assigned in order, so an exception part way through keeps the values already
        // read and the defaults for the rest. In every such case imageUrl is cleared, including
        // when the decode throws.
        try
        {
            albumInfo = jsonObj;
            createTime = jsonObj.optString("createTime");
            dissID = jsonObj.optString("dissId");
            imageUrl = jsonObj.optString("imgUrl", "");
            // The decoded result overwrites the raw value in the same field.
            imageUrl = JSONTool.decodeBase64(imageUrl);
            introduction = jsonObj.optString("introduction");
            listenNum = jsonObj.optString("listenNum");
            dissName = jsonObj.optString("dissName");
            score = jsonObj.optString("score");
        }
        catch (Exception e)
        {
            imageUrl = "";
        }
    }
}
