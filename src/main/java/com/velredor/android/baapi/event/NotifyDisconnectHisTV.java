/*
 * Reads a HisTVDevice from the TVDevice value of arg and a required cause string.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.HisTVDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回断开连接成功的设备信息以及失败原因
 */
public class NotifyDisconnectHisTV {
    public HisTVDevice device;
    public String cause;
    public BaProtocolBean bean;

    public NotifyDisconnectHisTV(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // arg is parsed again for cause; a missing cause leaves device set and cause null, while a
        // missing TVDevice leaves both null.
        try {
            JSONObject obj = new JSONObject(bean.arg);
            device = JSON.parseObject(obj.getString("TVDevice"), HisTVDevice.class);
            cause = new JSONObject(bean.arg).getString("cause");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
