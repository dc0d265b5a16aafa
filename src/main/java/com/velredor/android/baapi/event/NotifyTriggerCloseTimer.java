/*
 * Event that reads the integer remainTime from the protocol bean's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyTriggerCloseTimer {
	public int remainTime;
	public BaProtocolBean bean;

	public NotifyTriggerCloseTimer(BaProtocolBean bean) {
		this.bean = bean;
		try {
			JSONObject j = new JSONObject(bean.arg);
			remainTime=j.getInt("remainTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
