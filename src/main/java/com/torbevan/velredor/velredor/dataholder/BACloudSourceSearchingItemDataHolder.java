/*
 * Copies docid, id, mid, name and singer of one grouped-search item into public strings and keeps
 * the JSON in searchingItemInfo.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONObject;

public class BACloudSourceSearchingItemDataHolder {

    public String docid=null;

    public String songId=null;
    public String songMid=null;
    public String songName=null;

    public String singerName=null;

    public String picPath=null;

    public JSONObject searchingItemInfo=null;

    public BACloudSourceSearchingItemDataHolder(JSONObject searchingItemInfoObject){
        this.searchingItemInfo=searchingItemInfoObject;

        docid=searchingItemInfo.optString("docid");

        songId=searchingItemInfo.optString("id");
        songMid=searchingItemInfo.optString("mid");

        songName=searchingItemInfo.optString("name");

        singerName=searchingItemInfo.optString("singer");

        // pic goes through JSONTool.decodeBase64; on an exception the stack trace is printed and
        // picPath stays null, not empty.
        try {
            picPath = JSONTool.decodeBase64(searchingItemInfo.optString("pic"));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
