/*
 * Keeps the protocol bean and maps its arg JSON onto an Eq300 with fastjson, so eq300 holds
 * whatever matching fields arg carries.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Eq300;

public class Notify300Eq {
    public Eq300 eq300;
    public BaProtocolBean bean;

    public Notify300Eq(BaProtocolBean bean) {
        super();
        this.bean = bean;
        eq300 = JSON.parseObject(bean.arg, Eq300.class);
    }
}
