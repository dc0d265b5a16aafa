/*
 * Builds the heartbeat frame for the long socket: a JSON Heartbeat request from sendId to recvId,
 * serialised once in the constructor and returned by each parse call as a NetHelper length prefix
 * followed by the body bytes.
 */
package com.velredor.android.baapi.longsocket;

import com.velredor.android.baapi.net.NetHelper;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import org.json.JSONException;
import org.json.JSONObject;

public class PulseData implements IPulseSendable {
	private String mSendId;
	private String mHeartContent;
	public String mRecevId;

	public PulseData(String sendId, String recvId) {
		mSendId = sendId;
		mRecevId = recvId;
		// Runs after both ids are assigned, because heartContent reads them; the text is fixed
		// from then on.
		mHeartContent = heartContent();
	}

	private String heartContent() {
		JSONObject object = new JSONObject();
		try {
			object.put("cmd", "Heartbeat");
			object.put("sendId", mSendId);
			object.put("recvId", mRecevId);
			object.put("direction", "request");
			object.put("arg", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public byte[] parse() {
		int len = mHeartContent.getBytes().length;
		byte[] mHeartLenBuff = NetHelper.intToBytes(len);
		return NetHelper.concat(mHeartLenBuff, mHeartContent.getBytes());
	}
}
