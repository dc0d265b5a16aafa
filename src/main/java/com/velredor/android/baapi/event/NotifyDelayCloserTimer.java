/*
 * Keeps the protocol bean and maps its arg JSON onto a DelayClose with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.DelayClose;

public class NotifyDelayCloserTimer {
    public DelayClose delayClose;
    public BaProtocolBean bean;

    public NotifyDelayCloserTimer(BaProtocolBean bean) {
        super();
        this.bean = bean;
        delayClose = JSON.parseObject(bean.arg, DelayClose.class);
    }

}
