/*
 * Volume event whose fields are read leniently from the bean's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyVolume {
	public int volume;
	public int total;
	public int popup;
	public String type;
	public BaProtocolBean bean;

	public NotifyVolume(BaProtocolBean bean) {
		this.bean = bean;
		try {
			JSONObject j = new JSONObject(bean.arg);
			volume = j.optInt("volume", 0);
			// When a key is absent, total falls back to 31, volume and popup to 0, and type to an
			// empty string.
			total = j.optInt("total", 31);
			popup = j.optInt("popup", 0);
			type = j.optString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

}
