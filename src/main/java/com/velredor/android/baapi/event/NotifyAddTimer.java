/*
 * Builds a Timer from arg with fastjson, then swaps in an albumSet parsed by AlbumSetMeta from the
 * albumSet object.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Timer;
import com.velredor.android.baapi.bean.albumSet.AlbumSetMeta;

import org.json.JSONObject;

public class NotifyAddTimer {
    public Timer timer;
    public BaProtocolBean bean;

    public NotifyAddTimer(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // With a null arg nothing is parsed and timer stays null.
        if (null == bean.arg) {
            return;
        }
        timer = JSON.parseObject(bean.arg, Timer.class);
        // Any failure here, such as a missing albumSet key, is printed and the fastjson timer is
        // kept as is; a null parse result also leaves its albumSet unchanged.
        try {
            JSONObject obj = new JSONObject(bean.arg);
            final AlbumSetMeta parseAlbumSet = AlbumSetMeta.parseAlbumSet(obj.getJSONObject("albumSet"));
            if (null != parseAlbumSet) {
                timer.albumSet = parseAlbumSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
