/*
 * Holds the keys, device identity and login token for a connection, and tells whether all required
 * credentials are set.
 */
package com.velredor.android.baapi.bean;

import android.text.TextUtils;

public class UIOTInfo {

    public String appkey;
    public String appSecret;
    public String devId;
    public String sn;
    public String token; // 手机登录以后会获取到登录token，将此token记录保存
    public String ip;
    public String port;

    /**
     * True only when appkey, appSecret, devId, sn and token are all non-null and non-empty. ip and
     * port are not checked.
     */
    public boolean isEnable() {
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(devId) || TextUtils.isEmpty(sn))
            return false;

        if (TextUtils.isEmpty(token))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "UIOTInfo{" +
                "appkey='" + appkey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", devId='" + devId + '\'' +
                ", sn='" + sn + '\'' +
                ", token='" + token + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                '}';
    }

}
