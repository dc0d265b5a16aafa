/*
 * Wraps a protocol message and decodes its arg JSON into a Karaoke object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Karaoke;

public class NotifyKaraoke {
    public Karaoke karaoke;
    public BaProtocolBean bean;

    public NotifyKaraoke(BaProtocolBean bean) {
        this.bean = bean;
        karaoke = JSON.parseObject(bean.arg,Karaoke.class);
    }

}
