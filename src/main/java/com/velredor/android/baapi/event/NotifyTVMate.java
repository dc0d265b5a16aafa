/*
 * Event that keeps the received protocol bean and parses its arg JSON into a TVMate with fastjson
 * during construction.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.TVMate;

public class NotifyTVMate {
	public BaProtocolBean bean;
	public TVMate tvMate;

	public NotifyTVMate(BaProtocolBean bean) {
		this.bean = bean;
		tvMate = JSON.parseObject(bean.arg, TVMate.class);
	}

}
