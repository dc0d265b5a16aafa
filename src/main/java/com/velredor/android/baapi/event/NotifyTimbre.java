/*
 * Event holding the received protocol bean plus the Timbre that fastjson parses from its arg JSON
 * at construction.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.Timbre;

public class NotifyTimbre {
	public Timbre timbre;
	public BaProtocolBean bean;
	public NotifyTimbre(BaProtocolBean bean) {
		super();
		this.bean = bean;
		timbre = JSON.parseObject(bean.arg, Timbre.class);
	}
	
}
