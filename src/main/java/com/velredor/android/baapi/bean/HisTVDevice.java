/*
 * Describes a TV device: name, IP, wired and wireless MAC, port and protocol, with a completeness
 * check and a readable toString.
 */
package com.velredor.android.baapi.bean;

import android.text.TextUtils;

public class HisTVDevice {
    public String tvName;
    public String ip;
    public String ethMac;
    public String wlanMac;
    //端口号
    public String port;
    /**
     * 协议类型:qq、微信、http、厂商协议
     */
    public String protocol;

    /**
     * 不为空判断
     */
    public boolean isEnable(){
        // Only name, IP, port and protocol must be non-empty; either MAC may be missing, so a
        // device with no ethMac still counts as enabled.
        return !TextUtils.isEmpty(tvName)
                && !TextUtils.isEmpty(ip)
                && !TextUtils.isEmpty(port)
                && !TextUtils.isEmpty(protocol);
    }

    @Override
    public String toString() {
        return "TVDevice{" +
                "tvName='" + tvName + '\'' +
                ", ip='" + ip + '\'' +
                ", ethMac='" + ethMac + '\'' +
                ", wlanMac='" + wlanMac + '\'' +
                ", port='" + port + '\'' +
                ", protocol='" + protocol + '\'' +
                '}';
    }
}
