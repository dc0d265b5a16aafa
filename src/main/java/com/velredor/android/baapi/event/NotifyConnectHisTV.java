/*
 * Takes the TVDevice value from arg as JSON text and maps it onto a HisTVDevice with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.HisTVDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回连接成功的设备信息
 */
public class NotifyConnectHisTV {
    public HisTVDevice device;
    public BaProtocolBean bean;

    public NotifyConnectHisTV(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // If arg is invalid or has no TVDevice key, the error is printed and device stays null.
        try {
            JSONObject obj = new JSONObject(bean.arg);
            device = JSON.parseObject(obj.getString("TVDevice"), HisTVDevice.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
