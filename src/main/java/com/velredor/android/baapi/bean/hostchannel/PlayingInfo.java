/*
 * Decodes a room status message from the host channel into public fields. The constructor reads
 * roomStat and fills the party id, the playing media or the talk multicast settings to match that
 * state; other states leave everything but roomState at its default. parseMedia unwraps the nested
 * media object, and parseMediaB picks a concrete Media subclass from its mediaSrc tag and binds
 * the JSON to it with fastjson.
 */
package com.velredor.android.baapi.bean.hostchannel;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.media.Bluetooth;
import com.velredor.android.baapi.bean.media.ChildMedia;
import com.velredor.android.baapi.bean.media.CloudMusic;
import com.velredor.android.baapi.bean.media.Elder;
import com.velredor.android.baapi.bean.media.LocalAux;
import com.velredor.android.baapi.bean.media.LocalFm;
import com.velredor.android.baapi.bean.media.LocalMusic;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.bean.media.NetRadio;
import com.velredor.android.baapi.bean.media.News;
import com.velredor.android.baapi.bean.media.Section;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayingInfo {
    /**
     * Null when the state carries no media, when the media key is missing or not an object, or
     * when mediaSrc is not one of the known tags.
     */
    public Media media;
    public String roomState;

    public String partyId;

    /**
     * Filled only in the inTalk state; optInt and optString give 0 and an empty string when a key
     * is missing.
     */
    public int talkId;
    public String talkMulticastIp;
    public int talkPort;

    /**
     * A JSONException from malformed text, a missing roomStat or a missing partyId in inParty is
     * printed and swallowed, so the object is still built with whatever fields were set before the
     * failure.
     */
    public PlayingInfo(String msg) {
        JSONObject json;
        try {
            json = new JSONObject(msg);
            roomState = json.getString("roomStat");

            switch (roomState) {
                case "inClosed":
                    break;
                case "inParty":
                    partyId = json.getString("partyId");
                    media = parseMedia(json);
                    break;
                case "inDlna":
                    break;
                case "inAirplay":
                    break;
                case "inNormal":
                case "inAux":
                    media = parseMedia(json);
                    break;
                case "inTalk"://语音对讲
                    talkId = json.optInt("talkId");
                    talkMulticastIp = json.optString("talkMulticastIp");
                    talkPort = json.optInt("talkPort");

                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析media，没有media时返回null
     */
    private Media parseMedia(JSONObject j) throws JSONException {
        // optString gives an empty string for an absent key, which is the no-media case; any
        // present value goes on to optJSONObject, which yields null for a non-object, so that case
        // also ends in null.
        if (j.optString("media").isEmpty()) {
            return null;
        } else {
            return parseMediaB(j.optJSONObject("media"));
        }
    }

    public static Media parseMediaB(JSONObject j) throws JSONException {
        if (j == null)
            return null;
        // The object is turned back into text so fastjson can bind every field onto the chosen
        // class.
        String json = j.toString();
        Media mi = null;
        String mediaSrc = j.optString("mediaSrc");
        if (mediaSrc == null)
            mediaSrc = "";
        switch (mediaSrc) {
            case Media.CLOUD_MUSIC:
                mi = JSON.parseObject(json, CloudMusic.class);
                break;
            case Media.LOCAL_MUSIC:
                mi = JSON.parseObject(json, LocalMusic.class);
                break;
            case Media.CLOUD_NEWS:
                mi = JSON.parseObject(json, News.class);
                break;
            case Media.CLOUD_STORY_TELLING:
                mi = JSON.parseObject(json, Section.class);
                break;
            case Media.LOCAL_AUX:
                mi = JSON.parseObject(json, LocalAux.class);
                break;
            case Media.BLUETOOTH:
                mi = JSON.parseObject(json, Bluetooth.class);
                break;
            case Media.LOCAL_FM:
                mi = JSON.parseObject(json, LocalFm.class);
                break;
            case Media.NETRADIO:
                mi = JSON.parseObject(json, NetRadio.class);
                break;
            case Media.CHILDREN:
                mi = JSON.parseObject(json, ChildMedia.class);
                break;
            case Media.ELDER:
                mi = JSON.parseObject(json, Elder.class);
                break;
            default:
                break;
        }
        return mi;
    }
}
