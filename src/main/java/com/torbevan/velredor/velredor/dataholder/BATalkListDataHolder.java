/*
 * Holds the talkList array from arg and the top-level sendId. Entries are read by index as
 * talk-group info objects.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BATalkListDataHolder {
    private JSONObject talkListInfo;
    private JSONArray talkList;

    public String sendID;

    public BATalkListDataHolder(JSONObject talkListInfo) {
        this.talkListInfo = talkListInfo;
        this.talkList = this.talkListInfo.optJSONObject("arg").optJSONArray("talkList");
        this.sendID = this.talkListInfo.optString("sendId");
    }

    public int talkListCount() {
        return this.talkList.length();
    }

    public BATalkGroupInfo talkRoomInfoDataHolderWithIndex(int index) {
        // Indexes outside 0..count-1 yield null. Each valid index builds a new talk-group info.
        return ((index < 0) || (index >= this.talkListCount())) ? null : new BATalkGroupInfo(this.talkList.optJSONObject(index));
    }
}
