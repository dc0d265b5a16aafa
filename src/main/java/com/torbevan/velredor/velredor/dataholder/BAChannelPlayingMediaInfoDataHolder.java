/*
 * Turns one channel-status JSON message into flat public fields: the room state, and, in normal or
 * party state, details of the media now playing. The constructor does all the work. It first
 * resets each string field to "" (duration to "240") and singer to an empty list, and keeps the
 * raw message in playingMediaInfo. It then switches on arg.roomStat and, for normal and party, on
 * arg.media.mediaSrc, filling only that source's fields. Fields of other sources keep their
 * defaults, so callers should check mediaSrcType before deciding which fields to read.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAChannelPlayingMediaInfoDataHolder {
    /**
     * The message passed to the constructor, kept by reference, so later changes to that
     * JSONObject show up here.
     */
    public JSONObject playingMediaInfo;

    /**
     * Every roomStat branch assigns this, so it is never left null once the constructor returns.
     */
    public BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE mediaSrcType; //媒体源
    /**
     * Also assigned on every path; it stays BA_CHANNEL_STATE_PARTY when the party case falls
     * through into the normal case.
     */
    public BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE roomStateType; //房间状态

    public String talkIP;
    public String talkID;

    //Party
    public String partyID;

    //AUX
    public String auxID;

    //MusicAlbum
    public String albumID;
    public String albumMID;
    public String albumName;
    /**
     * Only the cloudMusic, localMusic, cloudNews and cloudStoryTelling branches overwrite the
     * "240" default. They use optString, so a missing duration key becomes "" rather than staying
     * "240".
     */
    public String duration;
    public String lrcURL;
    public String picURL;
    /**
     * Filled only for cloudMusic and localMusic, one holder per element of arg.media.singer, in
     * array order.
     */
    public ArrayList<BASingerInfoDataHolder> singer;
    public String songID;
    public String songMID;
    public String songName;

    //FM
    public String fmID;
    public String fmMID;
    public String freq;
    public String freqName;

    //News
    public String categoryID;
    public String categoryName;
    public String newsDescription;
    public String newsID;
    public String newsMID;
    public String newsTitle;
    public String pubTime;

    //StoryTelling
    public String sectionName;
    public String storyTellingID;
    public String storyTellingMID;

    /**
     * Requires the message to carry an "arg" object, because each branch calls methods on
     * optJSONObject("arg") without a null check.
     */
    public BAChannelPlayingMediaInfoDataHolder(JSONObject playingMediaInfoJSON) {
        // Fields are reset before parsing so that fields a branch does not touch read as ""
        // instead of null.
        talkIP = "";
        talkID = "";

        partyID = "";

        auxID = "";

        albumID = "";
        albumMID = "";
        albumName = "";
        duration = "240";
        lrcURL = "";
        picURL = "";
        singer = new ArrayList<>();
        songID = "";
        songMID = "";
        songName = "";

        fmID = "";
        fmMID = "";
        freq = "";
        freqName = "";

        categoryID = "";
        categoryName = "";
        newsDescription = "";
        newsID = "";
        newsMID = "";
        newsTitle = "";
        pubTime = "";

        sectionName = "";
        storyTellingID = "";
        storyTellingMID = "";
        playingMediaInfo = playingMediaInfoJSON;

        // A missing roomStat gives "" from optString, which lands in the default case and sets
        // both types to UNKONW.
        switch (playingMediaInfoJSON.optJSONObject("arg").optString("roomStat")) {
            case "inTalk":
            {
                roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_TALK;
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                // The talk state reads only talkId; any media object in the message is ignored and
                // mediaSrcType is set to UNKONW.
                talkID = playingMediaInfoJSON.optJSONObject("arg").optString("talkId");
                break;
            }
            case "inParty":
            {
                roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_PARTY;
                // There is no break here: control falls into the inNormal case so that a party
                // still parses the playing media, with roomStateType already set to PARTY.
                partyID = playingMediaInfoJSON.optJSONObject("arg").optString("partyId");
            }
            case "inNormal":
            {
                //如果不是party则表示进入正常播放状态
                if (roomStateType != BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_PARTY) {
                    roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_NORMAL;
                }

                // mediaSRC stays "" when there is no media object, which selects the inner default
                // (UNKONW). A non-empty value can only come from a present media object, so the
                // cases below read "media" without a null check.
                String mediaSRC = "";
                if (playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media") != null) {
                    mediaSRC = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("mediaSrc");
                }

                switch (mediaSRC) {
                    // The cloudMusic and localMusic branches read the same keys in the same way
                    // and differ only in mediaSrcType, so a change to one usually belongs in both.
                    case "cloudMusic":
                        mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC;
                        albumID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("albumId");
                        albumMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("albumMid");
                        albumName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("albumName");
                        duration = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("duration");
                        lrcURL = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("lrcUrl");
                        // Assigns a fresh list before the loop. The loop requires "singer" to be a
                        // JSON array, since length() is called on the optJSONArray result with no
                        // null check.
                        singer = new ArrayList<>();
                        JSONArray singerList = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optJSONArray("singer");
                        for (int i = 0; i < singerList.length(); i++) {
                            // optJSONObject returns null for an element that is not an object, and
                            // that null is passed on to the singer holder as is.
                            JSONObject dictionary = singerList.optJSONObject(i);
                            BASingerInfoDataHolder singerDataHolder = new BASingerInfoDataHolder(dictionary);
                            singer.add(singerDataHolder);
                        }
                        try {
                            // picUrl is passed through JSONTool.decodeBase64. On any exception
                            // picURL falls back to "" and the stack trace is printed, and the song
                            // fields below are still read.
                            picURL = JSONTool.decodeBase64(playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("picUrl"));
                        } catch (Exception e) {
                            picURL = "";
                            e.printStackTrace();
                        }
                        songID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("songId");
                        songMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("songMid");
                        songName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("songName");
                        break;
                    case "localMusic":
                        mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC;
                        albumID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("albumId");
                        albumMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("albumMid");
                        albumName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("albumName");
                        duration = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("duration");
                        lrcURL = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("lrcUrl");
                        singer = new ArrayList<>();
                        JSONArray singerList1 = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optJSONArray("singer");
                        for (int i = 0; i < singerList1.length(); i++) {
                            JSONObject dictionary = singerList1.optJSONObject(i);
                            BASingerInfoDataHolder singerDataHolder = new BASingerInfoDataHolder(dictionary);
                            singer.add(singerDataHolder);
                        }
                        try {
                            picURL = JSONTool.decodeBase64(playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("picUrl"));
                        } catch (Exception e) {
                            picURL = "";
                            e.printStackTrace();
                        }
                        songID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("songId");
                        songMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("songMid");
                        songName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("songName");
                        break;
                    case "localFm":
                        // fmId "0" maps to FM_1 and "1" to FM_2. For example, "2" or a missing key
                        // gives UNKONW, while fmID below still stores the raw string ("2" or "").
                        if (playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("fmId").equals("0")) {
                            mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1;
                        } else if (playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("fmId").equals("1")) {
                            mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2;
                        } else {
                            mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                        }
                        fmID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("fmId");
                        fmMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("fmMid");
                        freq = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("freq");
                        freqName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("freqName");
                        break;
                    // The generic keys description, id, mid and title are stored in the
                    // news-prefixed fields.
                    case "cloudNews":
                        mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS;
                        categoryID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("categoryId");
                        categoryName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("categoryName");
                        newsDescription = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("description");
                        newsID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("id");
                        newsMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("mid");
                        newsTitle = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("title");
                        pubTime = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("pubTime");
                        duration = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("duration");
                        break;
                    case "cloudStoryTelling":
                        mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING;
                        sectionName = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("sectionName");
                        // Reads the same "id" and "mid" keys as the news branch, but stores them
                        // in the storyTelling fields.
                        storyTellingID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("id");
                        storyTellingMID = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("mid");
                        duration = playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("duration");
                        break;
                    case "localAux":
                        // Uses the same "0"/"1" mapping as the FM branch, and reads no other media
                        // fields.
                        if (playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("auxId").equals("0")) {
                            mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_AUX_1;
                        } else if (playingMediaInfoJSON.optJSONObject("arg").optJSONObject("media").optString("auxId").equals("1")) {
                            mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_AUX_2;
                        } else {
                            mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                        }
                        break;
                    default:
                        mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                        break;
                    }
                // Ends the outer case for both inNormal and the inParty fall-through.
                break;
            }
            case "inClosed":
            {
                roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_CLOSE;
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
            }
            // Both spellings of the state are accepted and map to the AIRPLAY state.
            case "inAriplay":
            case "inAirplay":
            {
                roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_AIRPLAY;
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
            }
            case "inDlna":
            {
                roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_DLNA;
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
            }
            default:
            {
                // Covers any unlisted roomStat as well as a missing one, and leaves every media
                // field at its reset value.
                roomStateType = BADataKeyValuePairModual.BA_CHANNEL_STATE_TYPE.BA_CHANNEL_STATE_UNKONW;
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
            }
        }
    }
}
