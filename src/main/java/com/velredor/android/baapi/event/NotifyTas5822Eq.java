/*
 * Event that keeps the received protocol bean and, in its constructor, parses the arg JSON into a
 * Tas5822EQ with fastjson.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.tas5822.Tas5822EQ;

public class NotifyTas5822Eq {
	public Tas5822EQ tas5822EQ;
	public BaProtocolBean bean;

	public NotifyTas5822Eq(BaProtocolBean bean) {
		this.bean = bean;
		tas5822EQ = JSON.parseObject(bean.arg, Tas5822EQ.class);
	}

}
