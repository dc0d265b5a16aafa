/*
 * Builds one room's view from a room JSON object plus the host IP and ID supplied by the owning
 * list. It decodes two status strings into the same channel-state enum. "devStat" gives roomState
 * and "channelStat" gives channelState. Any unrecognised or missing string becomes the unknown
 * state.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;

import org.json.JSONObject;

public class BAHostRoomInfoDataHolder {
    /**
     * hostIPAddress and hostID are not read from the room object. The caller passes them in so
     * each room knows its host.
     */
    public BAHostRoomInfoDataHolder(JSONObject object, String hostIPAddress, String hostID){
        this.roomID = object.optString("roomId");
        this.roomName = object.optString("roomName");
        this.hostIPAddress = hostIPAddress;
        this.hostID = hostID;
        // "open" maps to the NORMAL state and "close" to CLOSE. An empty string from a missing key
        // takes the default branch.
        switch (object.optString("devStat")){
            case "close":
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE;
                break;
            case "open":
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL;
                break;
            case "unconnected":
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_UNCONNECTED;
                break;
            default:
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_UNKONW;
                break;
        }
        String temp = object.optString("channelStat");
        // The recognised values are "inDlna", "inClosed", "inAirplay", "inParty", "inTalk" and
        // "inNormal". For example, "inTalk" gives TALK, while "error" (written by the list
        // holder's default case) gives UNKONW.
        switch (temp){
            case "inDlna":
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_DLNA;
            }
            break;
            case "inClosed":
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE;
            }
            break;
            case "inAirplay":
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_AIRPLAY;
            }
            break;
            case "inParty":
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_PARTY;
            }
            break;
            case "inTalk":
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_TALK;
            }
            break;
            case "inNormal":
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL;
            }
            break;
            default:
            {
                this.channelState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_UNKONW;
            }
            break;
        }
    }
    public BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE channelState;
    public BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE roomState;
    public String roomID;
    public String roomName;
    public String hostIPAddress;
    public String hostID;
}
