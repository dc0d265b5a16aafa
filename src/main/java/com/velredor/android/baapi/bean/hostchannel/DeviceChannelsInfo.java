/*
 * Reads a host's zone list message into plain fields, then formatHost turns it into a Host. Each
 * parsed Channel gets this message's hostId, and formatHost hands the same channel list to the
 * Host without copying it.
 */
package com.velredor.android.baapi.bean.hostchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceChannelsInfo {
	public String hostId;
	public String cloudId;
	public String serverName;
    public int conditionMode;//一些奇怪的情景模式
	public List<Channel> roomList = new ArrayList<Channel>();
	

	/**
	 * 解析
	 */
	public static DeviceChannelsInfo parseInfo(JSONObject obj) {
		DeviceChannelsInfo info = new DeviceChannelsInfo();
		// Missing text keys become empty strings, and a missing conditionMode becomes 0.
		info.cloudId = obj.optString("cloudId", "");
		info.hostId = obj.optString("hostId", "");
		info.serverName = obj.optString("serverName", "");
		info.conditionMode = obj.optInt("conditionMode", 0);
		
		//分区部分
		String roomList = obj.optString("roomList");
		if ( roomList != null) {
			info.roomList = JSON.parseArray(roomList, Channel.class);
			// A null parse result becomes an empty list, so the loop below and the later
			// formatHost call never see null.
			if(info.roomList == null){//如果出问题就给空的roomList
				info.roomList = new ArrayList<>();
			}
			//为每个分区设置主机id
			for(Channel channel : info.roomList){
				// Overwrites any hostId the room entries carried with the id of the enclosing
				// message.
				channel.hostId = info.hostId;
			}
		}
		return info;
	}

	/**
	 * 转成Host类
	 * @param deviceTypeNotInMessage
	 * @return
	 */
	public Host formatHost(String deviceTypeNotInMessage) {
		Host host = new Host();
        host.deviceId = hostId;
        host.conditionMode = conditionMode;
        host.cloudId = cloudId;
		host.deviceName = serverName;

		//新版中，roomList已经经过解析了。
		host.channels = roomList;
		
		// The type is set only when the caller passes one, so without it deviceType stays null.
		if(!TextUtils.isEmpty(deviceTypeNotInMessage)){
			host.deviceType = deviceTypeNotInMessage;
		}
		
		return host;
	}

}
