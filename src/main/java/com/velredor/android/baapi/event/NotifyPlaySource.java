/*
 * Carries the raw protocol message only; listeners read bean themselves.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

public class NotifyPlaySource {
    public BaProtocolBean bean;

    public NotifyPlaySource(BaProtocolBean msg) {
        bean = msg;
    }
}
