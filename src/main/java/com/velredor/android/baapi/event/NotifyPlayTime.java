/*
 * Carries the raw protocol message only; listeners read bean themselves.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

public class NotifyPlayTime {
    public BaProtocolBean bean;

    public NotifyPlayTime(BaProtocolBean bean) {
        this.bean = bean;
    }

}
