/*
 * Converts one room entry into its id, name, talk id and a channel-state enum. The raw JSON is
 * kept in roomInfo for callers that need other fields.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;

import org.json.JSONObject;

public class BATalkGroupRoomInfoDataHolder {
    public JSONObject roomInfo;
    public String roomID;
    public String roomName;
    public String talkID;
    public BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE roomState;

    public BATalkGroupRoomInfoDataHolder(JSONObject roomInfo) {
        this.roomInfo = roomInfo;
        this.roomID = this.roomInfo.optString("roomId");
        this.roomName = this.roomInfo.optString("roomName");
        this.talkID = this.roomInfo.optString("talkId");

        // Each known roomStat string maps to one channel state: inClosed to CLOSE, inTalk to TALK,
        // inParty to PARTY, inNormal to NORMAL, inDlna to DLNA and inAirplay to AIRPLAY. The match
        // is exact and case-sensitive.
        switch (roomInfo.optString("roomStat")) {
            case "inClosed": {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE;
                break;
            }
            case "inTalk": {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_TALK;
                break;
            }
            case "inParty": {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_PARTY;
                break;
            }
            case "inNormal": {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL;
                break;
            }
            case "inDlna": {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_DLNA;
                break;
            }
            case "inAirplay": {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_AIRPLAY;
                break;
            }
            // Any unlisted or missing roomStat lands here, so roomState is never left null once
            // construction finishes.
            default: {
                this.roomState = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_UNKONW;
                break;
            }
        }
    }
}
