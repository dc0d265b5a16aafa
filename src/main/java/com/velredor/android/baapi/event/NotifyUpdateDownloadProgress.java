/*
 * Event carrying update download progress, read leniently from the bean's arg JSON.
 */
package com.velredor.android.baapi.event;

import com.velredor.android.baapi.bean.BaProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUpdateDownloadProgress {
	public int type;
	public String updateFile;
	public String downloadProgress;
	public BaProtocolBean bean;
	public NotifyUpdateDownloadProgress(BaProtocolBean bean) {
		this.bean = bean;
		try {
			JSONObject object=new JSONObject(bean.arg);
			// The opt getters do not throw on missing keys: type falls back to 0 and the strings
			// to empty. Only unparseable arg reaches the catch, and then the fields stay 0 and
			// null.
			type=object.optInt("type",0);
			updateFile=object.optString("updateFile");
			downloadProgress=object.optString("downloadProgress");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String toString() {
		return "NotifyUpdateDownloadProgress{" +
				", updateFile='" + updateFile + '\'' +
				", type=" + type +
				", downloadProgress='" + downloadProgress + '\'' +
				'}';
	}
}
