/*
 * Wraps a protocol message and pairs the eqType string from its arg JSON with a MusicVolumeEq
 * decoded from the "musicVolumeEq" entry.
 */
package com.velredor.android.baapi.event;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.MusicVolumeEq;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMusicVolumeEq {
    public Pair<String, MusicVolumeEq> pair;
    public BaProtocolBean bean;

    public NotifyMusicVolumeEq(BaProtocolBean bean) {
        this.bean = bean;
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            // Both reads must succeed before the pair is built; a missing key throws and leaves
            // pair null.
            String eqType = jsonObject.getString("eqType");
            // The entry is read as a string and re-parsed by fastjson.
            MusicVolumeEq musicVolumeEq = JSON.parseObject(jsonObject.getString("musicVolumeEq"),MusicVolumeEq.class);
            pair = new Pair<String, MusicVolumeEq>(eqType, musicVolumeEq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
