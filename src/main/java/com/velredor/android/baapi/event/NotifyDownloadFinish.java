/*
 * Wraps a download-result message: reads the downloadResult flag and, only on success, decodes the
 * "media" entry into a Music object.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.media.Music;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDownloadFinish {
    public boolean suc;
    public Music music;
    public BaProtocolBean bean;

    public NotifyDownloadFinish(BaProtocolBean bean) {
        this.bean = bean;
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            suc = jsonObject.getBoolean("downloadResult");
            // On a false result music stays null, and a JSON failure leaves suc false and music
            // null.
            if (suc) {
                // The media value is read as a string and handed to fastjson for a second parse.
                String omg = jsonObject.getString("media");
                music = JSON.parseObject(omg, Music.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
