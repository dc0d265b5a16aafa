/*
 * Event marking the end of an update, reading updateFile and success from the bean's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUpdateFinish {
	public String updateFile;
	public int success;
	public BaProtocolBean bean;

	public NotifyUpdateFinish(BaProtocolBean bean) {
		this.bean = bean;
		try {
			JSONObject object=new JSONObject(bean.arg);
			// updateFile is read first, so if it is absent the success read is skipped and success
			// stays 0.
			updateFile=object.getString("updateFile");
			success=object.getInt("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
