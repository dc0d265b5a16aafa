/*
 * Keeps the protocol bean and maps its arg JSON onto an Alarm with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.Alarm;
import com.velredor.android.baapi.bean.BaProtocolBean;

public class NotifyAlarm {
    public Alarm alarm;
    public BaProtocolBean bean;

    public NotifyAlarm(BaProtocolBean bean) {
        super();
        this.bean = bean;
        alarm = JSON.parseObject(bean.arg, Alarm.class);
    }
}
