/*
 * Only keeps the protocol bean; nothing is parsed from arg.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

public class NotifyClearPlayList {
    public BaProtocolBean bean;

    public NotifyClearPlayList(BaProtocolBean bean) {
        super();
        this.bean = bean;
    }

}
