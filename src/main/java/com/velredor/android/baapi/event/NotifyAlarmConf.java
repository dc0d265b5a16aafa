/*
 * Keeps the protocol bean and maps its arg JSON onto an Alarm2 with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.Alarm2;
import com.velredor.android.baapi.bean.BaProtocolBean;

public class NotifyAlarmConf {
    public Alarm2 alarm2;
    public BaProtocolBean bean;

    public NotifyAlarmConf(BaProtocolBean bean) {
        super();
        this.bean = bean;
        alarm2 = JSON.parseObject(bean.arg, Alarm2.class);
    }

}
