/*
 * Reads playListId and then mediaSrc from arg, parsing the JSON once for each.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDelFavoritePlayList {
    public int playListId;
    public String mediaSrc;
    public BaProtocolBean bean;

    public NotifyDelFavoritePlayList(BaProtocolBean bean) {

        super();
        this.bean = bean;
        // If playListId is missing neither field is set; if only mediaSrc is missing, playListId
        // is kept and mediaSrc stays null.
        try {
            playListId = new JSONObject(bean.arg).getInt("playListId");
            mediaSrc = new JSONObject(bean.arg).getString("mediaSrc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
