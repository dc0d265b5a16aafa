/*
 * Keeps the protocol bean and maps its arg JSON onto an Eq300s with fastjson, so eq300s holds
 * whatever matching fields arg carries.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Eq300s;

public class Notify300sEq {
    public Eq300s eq300s;
    public BaProtocolBean bean;

    public Notify300sEq(BaProtocolBean bean) {
        super();
        this.bean = bean;
        eq300s = JSON.parseObject(bean.arg, Eq300s.class);
    }
}
