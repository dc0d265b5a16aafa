/*
 * Wraps a protocol message and decodes its arg JSON into an EleTrumpet object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.EleTrumpet;

public class NotifyEleTrumpet {

    public EleTrumpet eleTrumpet;
    public BaProtocolBean bean;

    public NotifyEleTrumpet(BaProtocolBean bean) {
        this.bean = bean;
        eleTrumpet = JSON.parseObject(bean.arg, EleTrumpet.class);
    }

}
