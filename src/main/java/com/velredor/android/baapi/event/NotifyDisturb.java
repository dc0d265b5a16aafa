/*
 * Wraps a protocol message and decodes its arg JSON into a NoDisturb object with fastjson; no
 * parse exception is caught here.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.NoDisturb;

public class NotifyDisturb {
    public NoDisturb noDisturb;
    public BaProtocolBean bean;

    public NotifyDisturb(BaProtocolBean bean) {
        this.bean = bean;
        noDisturb = JSON.parseObject(bean.arg,NoDisturb.class);
    }



}
