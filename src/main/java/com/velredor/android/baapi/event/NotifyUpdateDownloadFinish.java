/*
 * Event for a finished update download that reads the integer success flag and the updateFile name
 * from the bean's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUpdateDownloadFinish {
	public int success;
	public String updateFile;
	public BaProtocolBean bean;

	public NotifyUpdateDownloadFinish(BaProtocolBean bean) {
		this.bean = bean;
		try {
			// If success is missing, the exception skips the next line, so updateFile stays null.
			success = new JSONObject(bean.arg).getInt("success");
			updateFile = new JSONObject(bean.arg).getString("updateFile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "NotifyUpdateDownloadFinish{" +
				"updateFile='" + updateFile + '\'' +
				", success=" + success +
				'}';
	}
}
