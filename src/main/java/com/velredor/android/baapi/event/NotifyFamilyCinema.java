/*
 * Wraps a protocol message and decodes its arg JSON into a FamilyCinema object with fastjson;
 * parse exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.FamilyCinema;

public class NotifyFamilyCinema {
    public FamilyCinema familyCinema;
    public BaProtocolBean bean;

    public NotifyFamilyCinema(BaProtocolBean bean) {
        this.bean = bean;
        familyCinema = JSON.parseObject(bean.arg, FamilyCinema.class);
    }


}
