/*
 * Wraps a protocol message and decodes its arg JSON into a ServerIpInfo object with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.ServerIpInfo;

public class NotifyServerInfo {
    public BaProtocolBean bean;
    public ServerIpInfo serverIpInfo;
    public NotifyServerInfo(BaProtocolBean msg) {
        bean = msg;
        serverIpInfo = JSON.parseObject(msg.arg,ServerIpInfo.class);
    }
}
