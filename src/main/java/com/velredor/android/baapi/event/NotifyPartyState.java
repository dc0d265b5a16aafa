/*
 * Wraps a protocol message and decodes its arg JSON into a UniqueParty object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.UniqueParty;

public class NotifyPartyState {
    public UniqueParty uniqueParty;
    public BaProtocolBean bean;

    public NotifyPartyState(BaProtocolBean bean) {
        this.bean = bean;
        uniqueParty = JSON.parseObject(bean.arg, UniqueParty.class);
    }

}
