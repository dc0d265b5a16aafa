/*
 * Decodes a modified timer from the arg JSON with fastjson, then replaces its albumSet with one
 * built by AlbumSetMeta.parseAlbumSet.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Timer;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

import org.json.JSONObject;

public class NotifyModifyTimer {
    public Timer timer;
    public BaProtocolBean bean;

    public NotifyModifyTimer(BaProtocolBean bean) {
        this.bean = bean;
        String timerMsg = bean.arg;
        // A null arg leaves timer null.
        if (timerMsg != null) {
            timer = JSON.parseObject(timerMsg, Timer.class);

            try {
                // Any exception here, such as a missing "albumSet" key, is caught and the timer
                // keeps whatever fastjson assigned; a null result also leaves it unchanged.
                AlbumSetMeta albumSet = AlbumSetMeta.parseAlbumSet(new JSONObject(bean.arg).getJSONObject("albumSet"));
                if (albumSet != null) {
                    timer.albumSet = albumSet;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
