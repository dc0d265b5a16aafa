/*
 * Event that takes the host entry of the bean's arg JSON as text and has fastjson parse it into a
 * list of UIOTInfo.
 */
package com.velredor.android.baapi.event;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.BaProtocolBean;
import com.velredor.android.baapi.bean.UIOTInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUIOTHost {
	public List<UIOTInfo> infos;
	public BaProtocolBean bean;

	public NotifyUIOTHost(BaProtocolBean bean) {
		this.bean = bean;
		try {
			JSONObject json = new JSONObject(bean.arg);
			// getString turns a nested array into its JSON text, which parseArray then reads.
			infos = JSON.parseArray(json.getString("host"), UIOTInfo.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
