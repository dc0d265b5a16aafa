/*
 * Wraps a protocol message and decodes its arg JSON into an Eq object with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Eq;

public class NotifyEq {
    public Eq eq;
    public BaProtocolBean bean;

    public NotifyEq(BaProtocolBean bean) {
        this.bean = bean;
        eq = JSON.parseObject(bean.arg, Eq.class);
    }

}
