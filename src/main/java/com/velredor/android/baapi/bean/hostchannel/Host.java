/*
 * Describes one audio host device, with its versions, network identity, zones and cascade
 * settings. parse builds a Host from JSON, taking the caller's address over the reported one and
 * preferring the dev-prefixed keys; enable then checks the fields needed before use. Static
 * helpers compare dotted version strings and classify device types. Instance helpers edit zone
 * names or states in channels and read the cascade flags. Hosts compare equal by deviceId alone.
 */
package com.velredor.android.baapi.bean.hostchannel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velredor.android.baapi.bean.Cascade;
import com.velredor.android.baapi.bean.ResponseBean;
import com.velredor.android.baapi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Host extends ResponseBean {

	public String deviceId;
	public String deviceName;// "deviceName": "BA007-LC“

	public String deviceType;// "deviceType": "BA007",
	public String hardwareVersion;// "hardwareVersion": "00.00.02",
	public String mcuVersion;// "mcuVersion": "00.00.01",
	public String wifiName;// "wifiName": "BA007-LC-WIFI",
	public String deviceIp;
	public String deviceMac;
	public String cloudId;
	public List<Channel> channels = new ArrayList<Channel>();

	public String deviceVersion;// "devVersion": "00.06.01"

    public int conditionMode;

	public String isCascadeMode;//"isCascadeMode": "false" //生死级联模式
	public String cascadeType; //级联类型
	public String deviceUdid;

	public String cascadeHostId; //聚合主机id
	public String cascadeHostIp; //聚合主机ip

	public List<Cascade.Client> cascadeClients ;//级联客户端信息

	public int hasHisenseTV = 0;//是否有海信电视 1有 0没有


	/**
	 * Returns 0 if either string is empty or both are equal. Otherwise it returns the
	 * String.compareTo difference of the first segment that differs, so segments order numerically
	 * only at equal width, as in zero-padded "00.06.01" against "00.06.02" giving -1. When all
	 * shared segments match, the string with more segments is greater: "00.06" against "00.06.01"
	 * gives -1.
	 */
	public static int compareVersion(String s1, String s2) {// V13.02.01
		if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
			return 0;
		}
		if (s1.equals(s2)) {
			return 0;
		} else {
			String[] arr1 = s1.split("\\.");
			String[] arr2 = s2.split("\\.");
			int minLen = Math.min(arr1.length, arr2.length);

			for (int i = 0; i < minLen; i++) {
				if (!arr1[i].equals(arr2[i])) {
					return arr1[i].compareTo(arr2[i]);
				}
			}
			return arr1.length > arr2.length ? 1 : -1;
		}
	}

	public static boolean isC5Serial(String hostType) {
        if(TextUtils.isEmpty(hostType)){
			return false;
		}
		// The match ignores case, so "C5S" counts as a match. Null or empty types give false.
		switch (hostType.toLowerCase()) {
			case "c5":
			case "c5s":
			case "c3":
			case "a3":
			case "c1":
				return true;
		}
		return false;
	}
    public static Host parse(String jsonStr,String targetHost) {
    	Host host = new Host();
    	try {
    		JSONObject obj = new JSONObject(jsonStr);
    		host.deviceId = obj.optString("deviceId");
    		// An address supplied by the caller wins over the deviceIp in the JSON.
    		host.deviceIp = TextUtils.isEmpty(targetHost) ? obj.optString("deviceIp"): targetHost;
    		host.deviceName = obj.optString("devName");
    		// Each of name, version and type tries the short dev-prefixed key first and falls back
    		// to the long key when that is empty.
    		if(TextUtils.isEmpty(host.deviceName)){
    			host.deviceName = obj.optString("deviceName");
			}
			host.deviceVersion = obj.optString("devVersion");
			if(TextUtils.isEmpty(host.deviceVersion)){
				host.deviceVersion = obj.optString("deviceVersion");
			}
    		host.deviceType = obj.optString("devType");
    		if(TextUtils.isEmpty(host.deviceType)){
    			host.deviceType = obj.optString("deviceType");
			}
    		host.cloudId = obj.optString("cloudId");
    		host.mcuVersion = obj.optString("mcuVersion");
    		host.hardwareVersion = obj.optString("hardwareVersion");
    		host.wifiName = obj.optString("wifiName");
    		host.deviceMac = obj.optString("deviceMac");
    		host.conditionMode = obj.optInt("conditionMode",0);//如果不存在默认为0

    		host.isCascadeMode = obj.optString("isCascadeMode"); //生死级联模式
    		host.cascadeType = obj.optString("cascadeType"); //级联类型
    		host.deviceUdid = obj.optString("deviceUdid");

    		host.cascadeHostId = obj.optString("cascadeHostId"); //聚合主机id
			host.cascadeHostIp = obj.optString("cascadeHostIp"); //聚合主机ip

			String cascadeClientStr = obj.optString("cascadeClients");
			// cascadeClients stays null when the key is missing or empty.
			if(!TextUtils.isEmpty(cascadeClientStr)){
				host.cascadeClients =  JSON.parseArray(cascadeClientStr, Cascade.Client.class);
			}

			// The flag keeps its default of 0 unless the key is present.
			if (obj.has("hasHisenseTV")) {
				host.hasHisenseTV = obj.optInt("hasHisenseTV");
			}

		} catch (JSONException e) {
			// Malformed JSON is only logged, and the Host is returned with whatever fields were
			// set before the failure.
			e.printStackTrace();
		}

    	return host;
    }

	//判断host从发现或者api获取处返回的数据是否可以校验为有效数据
	public boolean enable(){
		// All five fields must be non-empty. A Host built by DeviceChannelsInfo.formatHost sets
		// neither deviceIp nor deviceVersion, so it fails here until they are filled.
		if(TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(deviceName)||TextUtils.isEmpty(deviceIp)||TextUtils.isEmpty(deviceVersion)||TextUtils.isEmpty(deviceType)){
			LogUtil.w(Host.class.getSimpleName(),"host unavailable");
			return false;
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (Host.class == o.getClass()) {
			Host other = (Host) o;
			return this.deviceId.equals(other.deviceId);
		}
		return false;
	}

	public boolean supportPowerOnOff(){
    	if(TextUtils.isEmpty(deviceType)){
			return false;
		}

		// Any type beginning with ba037, in any letter case, reports no power on/off support.
		return ! deviceType.toLowerCase().startsWith("ba037");
	}

	public String getDevName(){
    	return deviceName;
	}

	public String getDevType(){
    	return deviceType;
	}

	public String getDevVersion() {
		return deviceVersion;
	}

	public void modifyRoomNameWithRoomId(String roomIdT,String roomNameT){
		for(Channel channel : channels){
			// Matches by suffix, so a roomIdT of "1" renames channels with ids "01" and "11"
			// alike. The state method below needs an exact match instead.
			if(channel.roomId.endsWith(roomIdT)){
				channel.roomName = roomNameT;
			}
		}
	}

	public void modifyRoomStateWithRoomId(String roomIdT,String state){
		for(Channel channel : channels){
			if(channel.roomId.equals(roomIdT)){
				channel.devStat = state;
			}
		}
	}


	/**
	 * 是否支持二代配置
	 * @return
	 */
	public boolean support2able(){
    	return !TextUtils.isEmpty(cloudId);
	}

	public boolean isCascadeClient(){
		if(TextUtils.isEmpty(cascadeHostId)){
			return false;
		}else {
			// A host whose own deviceId equals cascadeHostId is the aggregating host, not a
			// client. Other hosts count as clients only when cascade mode is on.
			return deviceId.equals(cascadeHostId) ? false:isCascadeEnable();
		}
	}

	/**
	 * 是否开启级联模式
	 */
	public boolean isCascadeEnable(){
		// Only the exact lower-case text "true" enables cascade mode.
		return "true".equals(isCascadeMode);
	}

	/**
	 * 是否支持级联
	 */
	public boolean isSupportCascade(){
		return !TextUtils.isEmpty(cascadeType);
	}

	public Host()
	{

	}
	public Host(String deviceId)
	{
		this.deviceId = deviceId;
	}



	public boolean hasHisenseTV(){
		// Only the value 1 counts as true; any other value gives false.
		return hasHisenseTV == 1;
	}
}
