/*
 * Wraps a protocol message, decoding its arg into an OpenCloseTimer with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.OpenCloseTimer;

public class NotifyModifyCloseOpenTimer {
    public OpenCloseTimer openCloseTimer;
    public BaProtocolBean bean;
    /**
     * Supplied by the caller, not read from the payload.
     */
    public boolean isOpen;
    public NotifyModifyCloseOpenTimer(BaProtocolBean bean,boolean isOpen) {
        this.bean = bean;
        this.isOpen = isOpen;
        openCloseTimer = JSON.parseObject(bean.arg,OpenCloseTimer.class);
    }
}
