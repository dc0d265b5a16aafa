/*
 * Holds one channel's room binding. It counts as bound only when roomId is non-empty and inMyHomes
 * is true. removeBindInfo clears every room field and inMyHomes but keeps the channel id and type.
 */
package com.velredor.banet.bean;

import android.text.TextUtils;

public class BindInfo {
	public String channelId;
	public String channelType;
	
	public String roomId;
	public String roomPic;
	public String roomName;
	public String homeId;

	public boolean inMyHomes;

	public boolean isBind() {
		if(TextUtils.isEmpty(roomId))
			return false;
		return inMyHomes;
	}

	public void removeBindInfo(){
		roomId = null;
		roomPic = null;
		roomName = null;
		homeId = null;

		inMyHomes = false;
	}
}
