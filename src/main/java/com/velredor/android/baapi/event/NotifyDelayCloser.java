/*
 * Only keeps the protocol bean; nothing is parsed from arg.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

public class NotifyDelayCloser {
    public BaProtocolBean bean;

    public NotifyDelayCloser(BaProtocolBean bean) {
        super();
        this.bean = bean;

    }
}
