/*
 * Models one protocol message with sender id, receiver id, command, direction and argument, filled
 * field by field or parsed from a JSON string; isUnavailable lets callers reject incomplete
 * messages.
 */
package com.velredor.android.baapi.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaProtocolBean {

    /**
     * sendId : 101
     * recvId : 318A8D24AEAE
     * cmd : AirPlayPause
     * direction : req
     * arg :
     */
    public String sendId;
    public String recvId;
    public String cmd;
    public String direction;
    public String arg;
    public BaProtocolBean(){

    }
    public BaProtocolBean(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.sendId = jsonObject.optString("sendId");
            this.recvId = jsonObject.optString("recvId");
            this.cmd = jsonObject.optString("cmd");
            this.direction = jsonObject.optString("direction");
            // Accepts the key "direct" as a fallback when "direction" is missing or empty.
            if(TextUtils.isEmpty(this.direction)){
                this.direction = jsonObject.optString("direct");
            }

            this.arg = jsonObject.optString("arg");
        } catch (JSONException e) {
            // Malformed JSON is only logged, leaving every field null, which isUnavailable then
            // reports as unusable.
            e.printStackTrace();
        }
    }

    public boolean isUnavailable(){
        // Empty or null counts as missing for sendId, recvId, cmd and direction; arg is not
        // checked, so an empty argument is allowed.
        return TextUtils.isEmpty(this.sendId)
                || TextUtils.isEmpty(this.recvId)
                || TextUtils.isEmpty(this.cmd)
                || TextUtils.isEmpty(this.direction);
    }

    @Override
    public String toString() {
        return "BaProtocolBean{" +
                "sendId='" + sendId + '\'' +
                ", recvId='" + recvId + '\'' +
                ", cmd='" + cmd + '\'' +
                ", direction='" + direction + '\'' +
                ", arg='" + arg + '\'' +
                '}';
    }
}
