/*
 * Wraps a playback-failure message, reading playName and error from its arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyPlayFail {

	public String error;
	public String playName;
	public BaProtocolBean bean;

	public NotifyPlayFail(BaProtocolBean bean) {
		this.bean = bean;
		try {
			// The arg is parsed twice; optString returns an empty string for an absent key.
			playName = new JSONObject(bean.arg).optString("playName");
			error = new JSONObject(bean.arg).optString("error");
			if (playName == null) {
				playName = "";
			}
			if (error == null) {
				error = "";
			}
		} catch (JSONException e) {
			// Reached only when arg is malformed, leaving both fields null.
			e.printStackTrace();
		}
	}

}
