/*
 * Wraps a protocol message and reads an integer from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyPlayDuration {
    public int duration;// 当前播放文件的时长
    public BaProtocolBean bean;

    public NotifyPlayDuration(BaProtocolBean bean) {
        this.bean = bean;
        try {
            JSONObject jsonObject = new JSONObject(bean.arg);
            // A missing or non-integer "duration" is caught below and leaves duration at 0.
            duration = jsonObject.getInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
