/*
 * Wraps a host's room-list response, keeping arg.roomList and the host's identity fields. It hands
 * out per-room holders built from the live JSON. The modify methods write new names and states
 * into the same roomList objects. Because of that, holders created after a modification reflect
 * the change, while holders created earlier keep their old values.
 */
package com.torbevan.velredor.velredor.dataholder;

import android.text.TextUtils;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BAHostRoomListDataHolder {
    public BAHostRoomListDataHolder(JSONObject object){
        this.roomListInfo = object;
        // Requires an "arg" object in the response; "roomList" may still be null, which
        // roomListCount would not guard against.
        this.roomList = this.roomListInfo.optJSONObject("arg").optJSONArray("roomList");
        this.sendID = this.roomListInfo.optString("sendId");
        this.hostID = this.roomListInfo.optJSONObject("arg").optString("hostId");
        this.hostName = this.roomListInfo.optJSONObject("arg").optString("serverName");
        // When "serverName" is missing or empty, the sendId is used as the display name.
        if(TextUtils.isEmpty(this.hostName)){
            this.hostName = this.sendID;
        }
        // Read from the top level of the response, not from "arg".
        this.hostIPAddress = this.roomListInfo.optString("hostIPAddress");
    }
    public int roomListCount(){
        return this.roomList.length();
    }
    public BAHostRoomInfoDataHolder roomInfoDataHolderWithIndex(int index){
        BAHostRoomInfoDataHolder dataHolder = null;
        if(index >= 0 && index < roomListCount()){
            JSONObject object = this.roomList.optJSONObject(index);
            // The host IP and ID are passed along so every room holder carries its host.
            dataHolder = new BAHostRoomInfoDataHolder(object,hostIPAddress,hostID);
        }
        return dataHolder;
    }
    /**
     * Writes straight into the stored JSON entry. An out-of-range index is silently ignored.
     */
    public void modifyRoomNameWithIndex(int index,String roomName){
        if(index >= 0 && index < roomListCount()){
            JSONObject jsonObject = this.roomList.optJSONObject(index);
            try {
                jsonObject.put("roomName",roomName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Scans for the entry whose "roomId" equals channelID and writes the new "roomName" into it,
     * stopping after that write. optString returns an empty string for a missing "roomId", so
     * equals never sees null.
     */
    public void modifyRoomNameWithChannelID(String channelID,String roomName){
        for(int i = 0; i < this.roomList.length(); i++){
            JSONObject jsonObject = this.roomList.optJSONObject(i);
            String id = jsonObject.optString("roomId");
            if(id.equals(channelID)){
                String name = jsonObject.optString("room");
                if(!name.equals(roomName)){
                    try {
                        jsonObject.put("roomName",roomName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }
    /**
     * Maps the enum back to the strings BAHostRoomInfoDataHolder parses. CLOSE and NORMAL also set
     * "devStat", so both states read back consistently. For example, NORMAL writes "inNormal" and
     * "open", which decode to NORMAL for both fields. Other states leave "devStat" unchanged, and
     * unhandled ones write "error", which decodes to UNKONW.
     */
    public void modifyRoomStateWithChannelID(String channelID, BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE roomState){
        for(int i = 0; i < this.roomList.length(); i++){
            JSONObject jsonObject = this.roomList.optJSONObject(i);
            String id = jsonObject.optString("roomId");
            if(id.equals(channelID)){
                try {
                    switch (roomState){
                        case BA_CHANNEL_STATE_CLOSE:
                            jsonObject.put("channelStat","inClosed");
                            jsonObject.put("devStat","close");
                            break;
                        case BA_CHANNEL_STATE_TALK:
                            jsonObject.put("channelStat","inTalk");
                            break;
                        case BA_CHANNEL_STATE_PARTY:
                            jsonObject.put("channelStat","inParty");
                            break;
                        case BA_CHANNEL_STATE_NORMAL:
                            jsonObject.put("channelStat","inNormal");
                            jsonObject.put("devStat","open");
                            break;
                        case BA_CHANNEL_STATE_DLNA:
                            jsonObject.put("channelStat","inDlna");
                            break;
                        case BA_CHANNEL_STATE_AIRPLAY:
                            jsonObject.put("channelStat","inAirplay");
                            break;
                        default:
                            jsonObject.put("channelStat","error");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first entry with a matching roomId is updated.
                break;
            }
        }
    }
    public String sendID;
    public String hostID;
    public String hostIPAddress;
    public String hostName;
    private JSONArray roomList;
    private JSONObject roomListInfo;
}
