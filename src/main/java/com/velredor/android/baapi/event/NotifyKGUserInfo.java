/*
 * Holds a KGUserInfo with an optional source tag and protocol message, built from a local object
 * or from a message's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.KGUserInfo;

public class NotifyKGUserInfo {
    public KGUserInfo kgUserInfo;
    public BaProtocolBean bean;
    public String from;


    /**
     * Leaves bean and from null.
     */
    public NotifyKGUserInfo(KGUserInfo kgUserInfo) {
        this.kgUserInfo = kgUserInfo;
    }

    public NotifyKGUserInfo(KGUserInfo kgUserInfo, String from, String sendId) {
        this.kgUserInfo = kgUserInfo;
        this.from = from;
        // Builds a fresh message whose only set field is sendId.
        bean = new BaProtocolBean();
        bean.sendId = sendId;
    }

    public NotifyKGUserInfo(BaProtocolBean bean) {
        this.bean = bean;
        // Decoded with fastjson; exceptions are not caught.
        kgUserInfo = JSON.parseObject(bean.arg,KGUserInfo.class);
    }
}
