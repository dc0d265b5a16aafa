/*
 * Event that extracts the integer state field from the protocol bean's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUIOTConnectState {
	public int state;
	public BaProtocolBean bean;

	public NotifyUIOTConnectState(BaProtocolBean bean) {
		this.bean = bean;
		try {
			JSONObject j = new JSONObject(bean.arg);
			state = j.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
