/*
 * Holds the talkRoom array from arg and the top-level sendId. Rooms can be read by index as room
 * holders, or checked for membership by room id without building holders.
 */
package com.torbevan.velredor.velredor.dataholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BATalkGroupRoomListDataHolder {
    private JSONObject roomListInfo;
    private JSONArray roomList;

    public String sendID;

    public BATalkGroupRoomListDataHolder(JSONObject roomListInfo) {
        this.roomListInfo = roomListInfo;
        this.roomList = this.roomListInfo.optJSONObject("arg").optJSONArray("talkRoom");
        this.sendID = this.roomListInfo.optString("sendId");
    }

    public int roomListCount() {
        return this.roomList.length();
    }

    public BATalkGroupRoomInfoDataHolder roomInfoDataHolderWithIndex(int index) {
        // Returns null outside 0..count-1. Otherwise each call builds a new room holder.
        return ((index < 0) || (index >= this.roomListCount())) ? null : new BATalkGroupRoomInfoDataHolder(this.roomList.optJSONObject(index));
    }

    public boolean roomListIsContainRoom(String roomID) {
        boolean isContain = false;

        // This is a linear scan that stops at the first entry whose roomId equals the argument. A
        // null roomID never matches, because String.equals(null) is false.
        for (int i = 0; i < this.roomList.length(); i++) {
            if (this.roomList.optJSONObject(i).optString("roomId").equals(roomID) == true) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }
}
