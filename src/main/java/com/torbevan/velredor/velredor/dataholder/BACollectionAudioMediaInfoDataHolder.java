/*
 * Turns one media JSON object into typed fields for playback and display. Plain strings are copied
 * with optString, and each "singer" entry becomes a singer holder. "picUrl" is Base64-decoded, and
 * the "mediaSrc" string is mapped to a media-source enum.
 */
package com.torbevan.velredor.velredor.dataholder;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.widget.JSONTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BACollectionAudioMediaInfoDataHolder {
    public BACollectionAudioMediaInfoDataHolder(JSONObject object){
        this.mediaInfo = object;
        this.albumID = this.mediaInfo.optString("albumId");
        this.albumMID = this.mediaInfo.optString("albumMid");
        this.albumName = this.mediaInfo.optString("albumName");
        this.duration = this.mediaInfo.optString("duration");
        this.lrcURL = this.mediaInfo.optString("lrcUrl");
        // Created before parsing, so singer is never null and is simply empty when the "singer"
        // key is absent.
        this.singer = new ArrayList<BASingerInfoDataHolder>();
        JSONArray array = this.mediaInfo.optJSONArray("singer");
        // optJSONArray returns null for a missing or non-array value, so the loop runs only on a
        // real array.
        if(array != null){
            int i = 0;
            for(i = 0; i < array.length(); i++){
                JSONObject item = array.optJSONObject(i);
                BASingerInfoDataHolder singerDataHolder = new BASingerInfoDataHolder(item);
                this.singer.add(singerDataHolder);
            }
        }
        // If decoding throws, the stack trace is printed and picURL stays null rather than holding
        // the raw string.
        try {
            this.picURL = JSONTool.decodeBase64(this.mediaInfo.optString("picUrl"));
        }catch (Exception e){
            e.printStackTrace();
        }
        this.songID = this.mediaInfo.optString("songId");
        this.songMID = this.mediaInfo.optString("songMid");
        this.songName = this.mediaInfo.optString("songName");
        String mediaSrc = this.mediaInfo.optString("mediaSrc");
        // optString never returns null, so switching on a String here cannot throw. A missing key
        // gives an empty string, which falls to the unknown type.
        switch (mediaSrc){
            case "localMusic":
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC;
                break;
            case "cloudMusic":
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC;
                break;
            case "fm1":
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1;
                break;
            case "fm2":
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2;
                break;
            case "cloudNews":
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS;
                break;
            case "cloudStoryTelling":
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING;
                // Story-telling items overwrite the "songName" read above with "sectionName". For
                // these items, songName holds the section title.
                this.songName = this.mediaInfo.optString("sectionName");
                break;
            default:
                this.mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
        }
    }
    public BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE mediaSrcType;
    public String albumID;
    public String albumMID;
    public String albumName;
    public String duration;
    public String lrcURL;
    public ArrayList<BASingerInfoDataHolder> singer;
    public String picURL;
    public String songID;
    public String songMID;
    public String songName;
    public JSONObject mediaInfo;
}
