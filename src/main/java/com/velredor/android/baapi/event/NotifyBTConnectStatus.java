/*
 * Reads the connection state, address and name of a Bluetooth link from arg.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙连接状态
 */
public class NotifyBTConnectStatus {
    public int connected;// 1为连接,2为连接出错，返回0是未连接
    public String addr;
    public String name;
    public BaProtocolBean bean;

    public NotifyBTConnectStatus(BaProtocolBean bean) {
        super();
        this.bean = bean;
        // The opt calls turn missing keys into 0 or an empty string, so only an unparsable arg
        // reaches the catch; arg is parsed once per field.
        try {
            connected = new JSONObject(bean.arg).optInt("connected");
            addr = new JSONObject(bean.arg).optString("addr");
            name = new JSONObject(bean.arg).optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
