/*
 * Wraps a protocol message and decodes its arg JSON into a ConditionMode object with fastjson;
 * parse exceptions reach the caller.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.ConditionMode;

public class NotifyPlayConditionMode {
    public ConditionMode conditionMode;
    public BaProtocolBean bean;

    public NotifyPlayConditionMode(BaProtocolBean bean) {
        this.bean = bean;
        conditionMode = JSON.parseObject(bean.arg, ConditionMode.class);
    }

}
