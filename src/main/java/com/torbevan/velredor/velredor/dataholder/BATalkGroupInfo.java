package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;

import org.json.JSONObject;

/**
 * Turns one talk-group JSON entry into its id, its name and a talk-state enum.
 */
public class BATalkGroupInfo {
    public String talkID;
    public String talkName;
    public BADataKeyValuePairModual.BA_TALK_STATE talkState;

    public BATalkGroupInfo(JSONObject talkGroupInfo) {
        this.talkID = talkGroupInfo.optString("talkId");
        this.talkName = talkGroupInfo.optString("talkName");

        // The match is exact and case-sensitive: "open" maps to OPEN and "close" to CLOSE.
        // Anything else, including a missing key (optString gives ""), maps to ERROR.
        switch (talkGroupInfo.optString("talkStat")) {
            case "open": {
                this.talkState = BADataKeyValuePairModual.BA_TALK_STATE.BA_TALK_STATE_OPEN;
                break;
            }
            case "close": {
                this.talkState = BADataKeyValuePairModual.BA_TALK_STATE.BA_TALK_STATE_CLOSE;
                break;
            }
            default: {
                this.talkState = BADataKeyValuePairModual.BA_TALK_STATE.BA_TALK_STATE_ERROR;
                break;
            }
        }
    }
}
