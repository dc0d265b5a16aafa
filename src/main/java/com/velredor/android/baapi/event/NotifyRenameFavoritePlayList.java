/*
 * Wraps a playlist-rename message, reading playListId, playListName and mediaSrc from its arg
 * JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyRenameFavoritePlayList {
    public int playListId;
    public String playListName;
    public String mediaSrc;
    public BaProtocolBean bean;

    public NotifyRenameFavoritePlayList(BaProtocolBean bean) {
        this.bean = bean;
        try {
            // Each field re-parses arg in turn, so a failure stops at that field: with mediaSrc
            // missing, playListId and playListName are set but mediaSrc stays null.
            this.playListId = new JSONObject(bean.arg).getInt("playListId");
            this.playListName = new JSONObject(bean.arg).getString("playListName");
            this.mediaSrc = new JSONObject(bean.arg).getString("mediaSrc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
