/*
 * Wraps a protocol message and decodes its arg JSON into a SearchBT object with fastjson; parse
 * exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.blueteeth.SearchBT;

public class NotifySearchBTDevice {
    public SearchBT searchBT;
    public BaProtocolBean bean;

    public NotifySearchBTDevice(BaProtocolBean bean) {
        this.bean = bean;
        searchBT = JSON.parseObject(bean.arg, SearchBT.class);
    }

}
