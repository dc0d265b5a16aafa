/*
 * Parses a delete-favorite notification: reads mediaSrc and playListId from arg and hands the
 * media list to BaApi.parseMediaList.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.media.Media;
import com.velredor.android.baapi.BaApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDelFavoriteMeida {
    public int playListId;
    public String mediaSrc = "";
    public List<Media> mediaList;
    public BaProtocolBean bean;

    public NotifyDelFavoriteMeida(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // Steps run in order and a failure keeps earlier results: a missing mediaSrc leaves it at
        // its empty default and mediaList null, a missing playListId leaves it 0 after the list is
        // parsed.
        try {
            JSONObject obj = new JSONObject(bean.arg);
            mediaSrc = obj.getString("mediaSrc");
            mediaList = BaApi.parseMediaList(bean.arg);
            playListId = obj.getInt("playListId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
