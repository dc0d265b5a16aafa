/*
 * Flattens one media item's JSON into public string fields and keeps the raw object in
 * `audioInfo`. Every field is read with `optString`, so a missing key becomes "". The artist comes
 * from the first entry of the `singer` array. The `mediaSrc` text is mapped to the media-source
 * enum in two steps, first to an integer and then to the enum. The `id` and `mid` keys fill both
 * the news fields and the story-telling fields, so which pair is meaningful depends on
 * `mediaSrcType`.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;

import org.json.JSONObject;

/**
 * 单首音乐模型
 *
 */
public class BAAudioInfoDataHolder{
    /**
     * The raw object is kept so callers can read keys that are not copied into fields.
     */
    public JSONObject audioInfo;
    public String description;
    public String pubTime;
    public String categoryID;
    public String categoryName;
    public String newsID;
    public String newsTitle;
    public String newsMID;
    public String albumID;
    public String albumMID;
    public String albumName;
    public String duration;
    public String lrcUrl;
    public String singerID;
    public String singerMID;
    public String singerName;
    public BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE mediaSrcType;
    public String songID;
    public String songMID;
    public String songName;
    public String sectionName;
    public String storyTellingID;
    public String storyTellingMID;
    public String fmID;
    public String freq;
    public String fmMid;
    public String freqName;

    public BAAudioInfoDataHolder(JSONObject audioJSONObject) {
        this.audioInfo = audioJSONObject;
        description = this.audioInfo.optString("description");
        pubTime = this.audioInfo.optString("pubTime");
        categoryID = this.audioInfo.optString("categoryId");
        categoryName = this.audioInfo.optString("categoryName");
        newsID = this.audioInfo.optString("id");
        newsTitle = this.audioInfo.optString("title");
        newsMID = this.audioInfo.optString("mid");
        albumID = this.audioInfo.optString("albumId");
        albumMID = this.audioInfo.optString("albumMid");
        albumName = this.audioInfo.optString("albumName");
        duration = this.audioInfo.optString("duration");
        lrcUrl = this.audioInfo.optString("lrcUrl");
        // A missing or empty `singer` array gives an empty id and name but the mid "0000".
        if (this.audioInfo.optJSONArray("singer") == null || this.audioInfo.optJSONArray("singer").length() < 1) {
            singerID = "";
            singerMID = "0000";
            singerName = "";
        } else {
            // Only the first singer is used; any later entries are ignored.
            singerID = this.audioInfo.optJSONArray("singer").optJSONObject(0).optString("id");
            singerMID = this.audioInfo.optJSONArray("singer").optJSONObject(0).optString("mid");
            singerName = this.audioInfo.optJSONArray("singer").optJSONObject(0).optString("name");
        }
        String mediaSrcStr = this.audioInfo.optString("mediaSrc");

        // Intermediate code between the text and the enum; it stays -1 when the text matches none
        // of the cases.
        int nStatus = -1;

        // `optString` returns "" for a missing key, so this switch never sees null and an absent
        // `mediaSrc` falls through to default.
        switch (mediaSrcStr)
        {
            case "localMusic":
                nStatus = 0;
                break;
            case "cloudMusic":
                nStatus = 1;
                break;
            case "fm1":
                nStatus = 2;
                break;
            case "fm2":
                nStatus = 3;
                break;
            case "cloudNews":
                nStatus = 4;
                break;
            case "cloudStoryTelling":
                nStatus = 5;
                break;
            default:
                break;
        }

        // Maps 0..5 to the six known sources and -1 to unknown. Unlike the playlist holder,
        // "localFm" is not recognised here and ends up as unknown.
        switch (nStatus)
        {
            case 0:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC;
                break;
            case 1:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC;
                break;
            case 2:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1;
                break;
            case 3:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2;
                break;
            case 4:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS;
                break;
            case 5:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING;
                break;
            default:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
        }

        songID = this.audioInfo.optString("songId");
        songMID = this.audioInfo.optString("songMid");
        songName = this.audioInfo.optString("songName");
        sectionName = this.audioInfo.optString("sectionName");
        // Reads the same keys as `newsID` and `newsMID`, so both pairs always hold identical
        // values.
        storyTellingID = this.audioInfo.optString("id");
        storyTellingMID = this.audioInfo.optString("mid");
        fmID = this.audioInfo.optString("fmId");
        freq = this.audioInfo.optString("freq");
        fmMid = this.audioInfo.optString("fmMid");
        freqName = this.audioInfo.optString("freqName");
    }
}
