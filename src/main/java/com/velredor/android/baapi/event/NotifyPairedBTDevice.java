/*
 * Wraps a protocol message and decodes its arg JSON into a PairedBT object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.blueteeth.PairedBT;

public class NotifyPairedBTDevice {
    public PairedBT pairedBT;
    public BaProtocolBean bean;

    public NotifyPairedBTDevice(BaProtocolBean bean) {
        this.bean = bean;
        pairedBT = JSON.parseObject(bean.arg, PairedBT.class);
    }


}
