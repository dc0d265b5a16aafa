/*
 * Reads a talk-group open reply: from arg it takes the talk id, multicast IP, port and talkStat,
 * and from the top level the sendId. talkStat is mapped to the talk-state enum the same way as for
 * talk-group list entries.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;

import org.json.JSONObject;

public class BATalkGroupOpenInfoDataHolder {
    private JSONObject openInfo;

    public String talkID;
    public String talkMulticastIp;
    public String talkPort;
    public BADataKeyValuePairModual.BA_TALK_STATE talkState;
    public String sendID;

    public BATalkGroupOpenInfoDataHolder(JSONObject openInfo) {
        this.openInfo = openInfo;
        // arg is looked up again for each field, so it must exist. Without it, optJSONObject
        // returns null and the chained call throws.
        this.talkID = this.openInfo.optJSONObject("arg").optString("talkId");
        this.talkMulticastIp = this.openInfo.optJSONObject("arg").optString("talkMulticastIp");
        this.talkPort = this.openInfo.optJSONObject("arg").optString("talkPort");

        // Only the exact strings "open" and "close" give OPEN and CLOSE. Every other value,
        // including an empty one, gives ERROR.
        switch (this.openInfo.optJSONObject("arg").optString("talkStat")) {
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

        this.sendID = this.openInfo.optString("sendId");
    }
}
