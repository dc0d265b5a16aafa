/*
 * Wraps a protocol message and decodes its arg JSON into a MicAdvance object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.MicAdvance;

public class NotifyMicAdvance {
    public MicAdvance micAdvance;
    public BaProtocolBean bean;

    public NotifyMicAdvance(BaProtocolBean bean) {
        this.bean = bean;
        micAdvance =  JSON.parseObject(bean.arg,MicAdvance.class);
    }
}
