/*
 * Wraps a playlist message: the `mediaList` array inside its `arg` object, the `mediaSrc` text
 * mapped to the media-source enum, and `sendId`. Items stay as raw JSON and are wrapped in a new
 * `BAAudioInfoDataHolder` on every access, so edits to a returned holder are not written back.
 * Removing items and merging another playlist change only this holder's array; the source type and
 * send id set at construction stay as they were.
 */
package com.torbevan.velredor.velredor.dataholder;

import android.os.Build;

import com.torbevan.velredor.velredor.datacenter.BADataKeyValuePairModual;
import com.torbevan.velredor.velredor.widget.JSONTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放列表模型
 *
 */
public class BAAudioPlayListDataHolder {
    private JSONArray playList;
    private JSONObject playListInfo;
    public BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE mediaSrcType;
    private String sendID;

    public BAAudioPlayListDataHolder(JSONObject playListInfo) {
        this.playListInfo = playListInfo;
        // The message must contain an `arg` object; `optJSONObject` returns null otherwise and the
        // chained call fails.
        this.playList = this.playListInfo.optJSONObject("arg").optJSONArray("mediaList");
        this.sendID = this.playListInfo.optString("sendId");
        String mediaSrcStr = this.playListInfo.optJSONObject("arg").optString("mediaSrc");
        switch (mediaSrcStr) {
            case "localMusic": {
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_LOCAL_MUSIC;
                break;
            }
            case "cloudMusic": {
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_MUSIC;
                break;
            }
            // "localFm" and "fm1" both map to the same FM source.
            case "localFm":
            case "fm1": {
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_1;
                break;
            }
            case "fm2": {
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_FM_2;
                break;
            }
            case "cloudNews": {
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_NEWS;
                break;
            }
            case "cloudStoryTelling": {
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_CLOUD_STORY_TELLING;
                break;
            }
            default:
                mediaSrcType = BADataKeyValuePairModual.BA_MEDIA_SOURCE_TYPE.BA_MEDIA_SOURCE_UNKONW;
                break;
        }
    }

    public int playListCount() {
        return playList.length();
    }

    public BAAudioInfoDataHolder audioInfoDataHolderWithIndex(int index) {
        // An index outside the list returns null instead of throwing; with 3 items, index 3 gives
        // null.
        return (index >= 0 && index < playListCount()) ? new BAAudioInfoDataHolder(playList.optJSONObject(index)) : null;
    }

    public void removeAllAudio() {
        playList = new JSONArray();
    }

    public void removeAudioInfoAtIndex(int index) {
        if (index >= 0 && index < playListCount()) {
            // `JSONArray.remove(int)` exists from API level 19 (KitKat); older releases go through
            // `JSONTool.remove`, whose result replaces the array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Later items shift down one index, so indices held by callers past this point
                // refer to different items afterwards.
                playList.remove(index);
            } else {
                playList = JSONTool.remove(index, playList);
            }
        }
    }

    public void combinePlayList(BAAudioPlayListDataHolder dataHolder) {
        // The array returned by `JSONTool` replaces this holder's list.
        playList = JSONTool.getInstance().combineJSONArray(playList, dataHolder.playList);
    }
}
