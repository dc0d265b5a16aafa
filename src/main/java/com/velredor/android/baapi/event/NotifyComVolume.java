/*
 * Keeps the protocol bean and maps its arg JSON onto a ComVolume with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.ComVolume;

public class NotifyComVolume {
    public ComVolume comVolume;
    public BaProtocolBean bean;

    public NotifyComVolume(BaProtocolBean bean) {
        super();
        this.bean = bean;
        comVolume = JSON.parseObject(bean.arg, ComVolume.class);

    }
}
