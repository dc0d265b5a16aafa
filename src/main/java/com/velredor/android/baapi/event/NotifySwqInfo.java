/*
 * Event that keeps the received protocol bean and has fastjson parse its arg JSON into an SWQInfo
 * when the event is built.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.SWQInfo;

public class NotifySwqInfo {

    public BaProtocolBean bean;
    public SWQInfo swqInfo;

    public NotifySwqInfo(BaProtocolBean bean) {
        this.bean = bean;
        swqInfo = JSON.parseObject(bean.arg, SWQInfo.class);
    }

}
