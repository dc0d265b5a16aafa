/*
 * Wraps a protocol message and decodes its arg JSON into a DelayClose object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.DelayClose;

public class NotifyModifyDelayCloserTimer {
    public DelayClose delayClose;
    public BaProtocolBean bean;
    public NotifyModifyDelayCloserTimer(BaProtocolBean bean) {
        this.bean = bean;
        delayClose = JSON.parseObject(bean.arg,DelayClose.class);
    }
}
